/*
 * Drives the publish screen's list and the category suggestion list under Robolectric, hosting
 * each fragment in a bare activity through host. PublishTest adds ShareContent items through the
 * adapter with add, forces a fixed layout with holder to get bound rows, then clicks or types into
 * those rows. It checks that the edits land in the same ShareContent objects that add returned. In
 * these tests row 0 is the head row, so items added afterwards start at position 1. The suggestion
 * test stops and restarts the stub ApiServer to cover a failed reply between two good ones.
 */
package com.valvarel.kotlin

import android.graphics.drawable.BitmapDrawable
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import com.valvarel.R
import com.valvarel.ScreenTest
import com.valvarel.kotlin.adapter.PublishAdapter
import com.valvarel.kotlin.search.PublishFragment
import com.valvarel.kotlin.search.SearchSuggestFragment
import com.valvarel.model.ShareContent
import com.valvarel.model.TopicItem
import com.valvarel.util.BitmapUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File
import stubserver.ApiServer

/** Hosts the fragment in a plain FragmentActivity, as the host app does. */
fun <T : Fragment> host(fragment: T): T {
    val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    // commitNow runs the transaction at once rather than queueing it, so the fragment's view
    // exists before settle runs and before the caller reads it.
    activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    ScreenTest.settle()
    return fragment
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PublishTest : ScreenTest() {

    private fun PublishFragment.holder(position: Int): RecyclerView.ViewHolder {
        val recycler = view as RecyclerView
        // Robolectric does not lay views out on its own, so the RecyclerView is measured and laid
        // out at a fixed 320 by 4000 pixels first. Without this no rows are bound,
        // findViewHolderForAdapterPosition returns null and the !! fails the test. The tall height
        // leaves room for every row these tests add.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 320, 4000)
        return recycler.findViewHolderForAdapterPosition(position)!!
    }

    private fun PublishFragment.add(type: Int, set: ShareContent.Data.() -> Unit): ShareContent {
        // Builds a ShareContent of the given row type and lets the caller fill its data. It
        // returns that same object, so a test can check what the adapter later writes into it.
        val item = ShareContent().also { it.type = type; it.data.set() }
        adapter.addContent(item)
        settle()
        return item
    }

    @Test
    fun headTextGoesToTheFirstItemAndAShareShowsItsAuthor() {
        val fragment = host(PublishFragment())
        // The untouched first item is the head row and shows no author name; text typed into the
        // head's description goes straight into data[0].desc.
        val head = fragment.holder(0) as PublishAdapter.HeadHolder
        assertEquals(View.GONE, head.userName.visibility)
        head.desc.setText("今天买的")
        assertEquals("今天买的", fragment.data[0].desc)

        // Giving the first item an id and an author name turns it into a share; notifyItemChanged
        // rebinds it, and holder then returns the rebound head showing the author's picture and
        // name.
        fragment.data[0].id = 7
        fragment.data[0].data.content = "小美"
        fragment.adapter.notifyItemChanged(0)
        val share = fragment.holder(0) as PublishAdapter.HeadHolder
        assertEquals(View.VISIBLE, share.userPic.visibility)
        assertEquals("小美", share.userName.text.toString())
    }

    @Test
    fun pictureRowsShowSquareTakeADescriptionAndDelete() {
        val fragment = host(PublishFragment())
        // The first added item sits at position 1, right after the head row, and its picture comes
        // from the stub server.
        val item = fragment.add(1) { picUrl = "http://127.0.0.1:18080/pic/photo.png" }
        val row = fragment.holder(1) as PublishAdapter.PicHolder
        assertEquals(row.picture.layoutParams.width, row.picture.layoutParams.height)
        val shown = (row.picture.drawable as BitmapDrawable).bitmap
        assertEquals(160 to 160, shown.width to shown.height)

        // The description box stays hidden until addDesc is tapped; text typed after that goes
        // into the item's data.content.
        assertEquals(View.GONE, row.desc.visibility)
        row.addDesc.performClick()
        assertEquals(View.VISIBLE, row.desc.visibility)
        row.desc.setText("很好看")
        assertEquals("很好看", item.data.content)

        // A holder bound to another item writes only that item's description.
        val other = fragment.add(1) { picUrl = item.data.picUrl; content = "新款" }
        // Rebinding the same holder to position 2 copies what RecyclerView does when it recycles a
        // row onto another item.
        fragment.adapter.bindViewHolder(row, 2)
        row.desc.setText("配色")
        assertEquals("很好看" to "配色", item.data.content to other.data.content)

        // The holder is now bound to the second picture item, so delete removes that one and
        // leaves the head (type 0) and the first picture (type 1).
        row.delete.performClick()
        assertEquals(listOf(0, 1), fragment.data.map { it.type })
    }

    @Test
    fun scaleButtonHandsTheLocalOrSavedPictureToUpdatePicture() {
        val fragment = host(PublishFragment())
        // A 90 by 60 bitmap saved into the cache dir gives an item whose picture is already on the
        // device.
        val local = File(fragment.activity!!.cacheDir, "local.jpg")
        BitmapUtils.save(android.graphics.Bitmap.createBitmap(90, 60, android.graphics.Bitmap.Config.ARGB_8888), local)
        val localItem = fragment.add(1) { localUrl = local.absolutePath }
        val remoteItem = fragment.add(1) { picUrl = "http://127.0.0.1:18080/pic/photo.png" }
        val unloaded = fragment.add(1) { picUrl = "http://127.0.0.1:18080/page/none" }
        // Positions 1 to 3 hold the three items in the order they were added, after the head at 0.
        val rows = (1..3).map { fragment.holder(it) as PublishAdapter.PicHolder }

        // A picture that already has a localUrl keeps that same path after the scale button.
        rows[0].scaleImage.performClick()
        assertEquals(local.absolutePath, localItem.data.localUrl)
        // A picture that has not loaded has nothing to save.
        rows[2].scaleImage.performClick()
        assertEquals("http://127.0.0.1:18080/page/none", unloaded.data.picUrl)

        // The rows go by their items, also after a row above them is deleted.
        rows[0].delete.performClick()
        // After the delete, rows[1] sits at adapter position 1 but still acts on remoteItem. Its
        // loaded picture is cropped into a new file in the cache dir, localUrl points to it and
        // picUrl is cleared, so the item refers only to the saved file.
        rows[1].scaleImage.performClick()
        settle()
        val cropped = File(remoteItem.data.localUrl)
        assertEquals(fragment.activity!!.cacheDir, cropped.parentFile)
        assertNull(remoteItem.data.picUrl)
        // decodeStream reads the saved file back, so the check covers the stored pixels as well as
        // the ones shown.
        val saved = cropped.inputStream().use { android.graphics.BitmapFactory.decodeStream(it) }
        assertEquals(160 to 160, saved.width to saved.height)
        val shown = ((fragment.holder(1) as PublishAdapter.PicHolder).picture.drawable as BitmapDrawable).bitmap
        assertEquals(160, shown.width)

        // Each saved crop has a file of its own.
        fragment.add(1) { picUrl = "http://127.0.0.1:18080/pic/photo.png" }
        // The rows are now head, remoteItem, unloaded and this new item at 3. The first holder(3)
        // binds the row and starts its download, and settle lets it load before the second
        // holder(3) fetches the row to tap.
        fragment.holder(3)
        settle()
        (fragment.holder(3) as PublishAdapter.PicHolder).scaleImage.performClick()
        assertEquals(2, fragment.activity!!.cacheDir.list { _, name -> name.startsWith("cropped") }!!.size)
    }

    @Test
    fun goodsRowsShowPictureNamePriceAndDelete() {
        val fragment = host(PublishFragment())
        // Type 2 items are goods rows; the price 12990 is shown divided by 100 with two decimals
        // and a ¥ sign, giving ¥129.90.
        fragment.add(2) { product = TopicItem().also { it.name = "丝绒口红"; it.price = 12990 } }
        val row = fragment.holder(1) as PublishAdapter.GoodsHolder
        assertEquals("丝绒口红", row.goodsTitle.text.toString())
        assertEquals("¥129.90", row.goodsPrice.text.toString())
        row.goodsDelete.performClick()
        // Deleting the only goods row leaves just the head item.
        assertEquals(1, fragment.data.size)
    }
}

/**
 * Checks that SearchSuggestFragment lists server suggestions for a key, clears them when the
 * request fails, and repeats the last key on a pull to refresh.
 */
@RunWith(RobolectricTestRunner::class)
class SearchSuggestFragmentTest : ScreenTest() {

    @Test
    fun searchListsCategorySuggestionsAndRefreshAsksAgain() {
        val fragment = host(SearchSuggestFragment())
        fragment.search("面")
        settle()
        val list = fragment.view!!.findViewById<RecyclerView>(R.id.category_search_recycler)
        // For this key the stub server answers with a single category suggestion.
        assertEquals(listOf("面霜"), texts(list))
        assertEquals(false, fragment.swipeRefresh.isRefreshing)

        // A failed request empties the list and stops the spinner.
        ApiServer.stop()
        fragment.search("面")
        settle()
        assertEquals(emptyList<String>(), texts(list))
        assertEquals(false, fragment.swipeRefresh.isRefreshing)
        startServer()

        // A pull asks again for the last key: its reply refills the list and stops the spinner.
        fragment.swipeRefresh.isRefreshing = true
        (fragment as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        settle()
        assertEquals(false, fragment.swipeRefresh.isRefreshing)
        assertEquals(listOf("面霜"), texts(list))
    }
}
