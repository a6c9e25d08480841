/*
 * Robolectric tests for two pieces of the crop package. The first drives a HostActivity through
 * create, start, stop and destroy. It records the application's lifecycle callbacks and the
 * activity's own listeners in one list, so the expected list fixes their relative order. The
 * second checks how RotatableImage turns an angle into a display size and a display matrix, and
 * what it reports once its bitmap is recycled.
 */
package com.valvarel.util.crop

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.RectF
import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CropTest {

    @Test
    fun listenersHearEachEventOnceAfterTheActivitysOwnUntilRemoved() {
        // Callbacks are appended in arrival order and the whole list is compared at once, so both
        // order and duplicates count.
        val events = arrayListOf<String>()
        // These application-level callbacks, tagged "own", give each lifecycle step a reference
        // point; every listener event is expected right after its matching "own" entry.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(a: Activity, b: Bundle?) { events += "own create" }
            override fun onActivityStarted(a: Activity) { events += "own start" }
            override fun onActivityStopped(a: Activity) { events += "own stop" }
            override fun onActivityDestroyed(a: Activity) { events += "own destroy" }
            // Resume, pause and save stay empty so that only the four steps the listeners cover
            // appear in the list.
            override fun onActivityResumed(a: Activity) {}
            override fun onActivityPaused(a: Activity) {}
            override fun onActivitySaveInstanceState(a: Activity, b: Bundle) {}
        })
        val listener = object : ListenableActivity.LifecycleListener {
            override fun onActivityCreated(activity: ListenableActivity) { events += "create" }
            override fun onActivityDestroyed(activity: ListenableActivity) { events += "destroy" }
            override fun onActivityStarted(activity: ListenableActivity) { events += "start" }
            override fun onActivityStopped(activity: ListenableActivity) { events += "stop" }
        }
        val removed = object : ListenableActivity.LifecycleAdapter() {
            override fun onActivityStopped(activity: ListenableActivity) { events += "removed stop" }
        }
        val controller = Robolectric.buildActivity(HostActivity::class.java)
        controller.get().addListener(listener)
        // The same listener is added twice, yet the expected list holds one entry per step, so a
        // repeated add must not make it hear twice.
        controller.get().addListener(listener)
        // This listener overrides only stop and is removed after start, so the absence of "removed
        // stop" shows that removal takes effect before the next event.
        controller.get().addListener(removed)
        controller.create().start()
        controller.get().removeListener(removed)
        controller.stop().destroy()
        assertEquals(listOf("own create", "create", "own start", "start", "own stop", "stop", "own destroy", "destroy"), events)
    }

    @Test
    fun rotatableImageSwapsSizesOnQuarterTurnsAndMapsOntoTheRotatedBounds() {
        // 450 is one full turn plus 90, so the rotation reads 90; a quarter turn makes the 400x300
        // bitmap show as 300 wide and 400 high.
        val image = RotatableImage(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888), 450)
        assertEquals(90, image.rotation)
        assertEquals(300 to 400, image.displayWidth to image.displayHeight)
        val bounds = RectF(0f, 0f, 400f, 300f)
        // The matrix must move the whole bitmap onto the rotated size with its corner at the
        // origin, not just turn it about a point.
        image.createDisplayMatrix().mapRect(bounds)
        assertEquals(RectF(0f, 0f, 300f, 400f), bounds)

        // 540 is read back as given, and as a half turn it keeps the unrotated 400x300 size.
        image.setRotation(540)
        assertEquals(540, image.rotation)
        assertEquals(400 to 300, image.displayWidth to image.displayHeight)
        // A negative quarter turn swaps the sizes just as 90 does.
        image.setRotation(-90)
        assertEquals(300 to 400, image.displayWidth to image.displayHeight)

        image.recycle()
        assertEquals(0 to 0, image.displayWidth to image.displayHeight)
        // A second recycle of the same image is expected to finish without throwing.
        image.recycle()
    }
}
