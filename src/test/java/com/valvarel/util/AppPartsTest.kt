/*
 * Checks three shared pieces outside the main screens: AppPreferences' storage of the current
 * user, previous user and postage flag; the sign-in check on the search results fragment; and
 * TextDialog's setters and views. Each test works on the Robolectric application context or a bare
 * FragmentActivity.
 */
package com.valvarel.util

import android.content.Context
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.TextView
import com.valvarel.ScreenTest
import com.valvarel.kotlin.results
import com.valvarel.kotlin.startSearch
import com.valvarel.model.User
import com.valvarel.util.base.AppPreferences
import com.valvarel.util.base.TextDialog
import com.valvarel.view.FilterPopupWindow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppPartsTest : ScreenTest() {

    /**
     * A getter rather than a stored value, so each use reads the application of the running test.
     */
    private val context: Context get() = RuntimeEnvironment.getApplication()

    private fun user(id: Int, name: String) = User().also { it.id = id; it.name = name }

    @Test
    fun preferencesKeepTheUserApartFromThePreviousOneAndThePostageHint() {
        assertFalse(AppPreferences.hasUser(context))
        AppPreferences.setPreUser(context, user(1, "old"))
        // The previous user is kept apart from the current one, and setUser with null leaves the
        // stored user as it was.
        AppPreferences.setUser(context, user(2, "new"))
        AppPreferences.setUser(context, null)
        assertEquals(2 to "new", AppPreferences.getUser(context).let { it.id to it.name })
        assertEquals(1 to "old", AppPreferences.getPreUser(context).let { it.id to it.name })
        assertTrue(AppPreferences.hasUser(context))
        // Only removing the user key clears the user. A user stored as an empty string also counts
        // as no user.
        AppPreferences.removeKey(context, "user")
        assertNull(AppPreferences.getUser(context))
        assertFalse(AppPreferences.hasUser(context))
        context.getSharedPreferences("com.valvarel.chongya", Context.MODE_PRIVATE).edit().putString("user", "").commit()
        assertFalse(AppPreferences.hasUser(context))

        // The postage hint shows until hidePostage is called.
        assertTrue(AppPreferences.isPostageShown(context))
        AppPreferences.hidePostage(context)
        assertFalse(AppPreferences.isPostageShown(context))
    }

    @Test
    fun signInCheckShowsThePromptWithoutAUser() {
        val fragment = startSearch().results()
        // Without a user, checkLogin returns false and shows a FilterPopupWindow prompt.
        assertFalse(fragment.checkLogin())
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(popup is FilterPopupWindow && popup.isShowing)

        AppPreferences.setUser(context, user(3, "signed"))
        // Once a user is stored, the check on a new search screen passes.
        assertTrue(startSearch().results().checkLogin())
    }

    @Test
    fun textDialogShowsWhatIsSetAndCancelDismisses() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(com.valvarel.R.style.AppTheme)
        // The setters chain. Content and sure text are read as HTML, so their tags are dropped
        // from the shown text.
        val dialog = TextDialog(activity).create().setTitle("提示").setContent("<b>确认</b>删除?").setSureText("<i>好</i>")
        dialog.show()
        assertTrue(dialog.dialog.isShowing)
        assertEquals("提示", (dialog.dialog.findViewById<TextView>(com.valvarel.R.id.alert_title))!!.text.toString())
        assertEquals("确认删除?", dialog.contentView.text.toString())
        assertEquals(View.VISIBLE to "好", dialog.sureView.visibility to dialog.sureView.text.toString())

        // showEdit swaps the content text for an edit box, and addView places an extra view second
        // in the content's parent.
        dialog.showEdit()
        assertEquals(View.VISIBLE to View.GONE, dialog.editView.visibility to dialog.contentView.visibility)
        val extra = TextView(activity)
        dialog.addView(extra)
        assertEquals(extra, (dialog.contentView.parent as android.view.ViewGroup).getChildAt(1))

        // The cancel view dismisses the dialog.
        dialog.cancelView.performClick()
        assertFalse(dialog.dialog.isShowing)
    }
}
