/*
 * Checks MainActivity's home screen against the home data the stub ApiServer serves. The tests
 * cover which sections show, what the server's colours, counts and links turn into, and how
 * failures and refreshes change the screen. startHome builds MainActivity and settles so the first
 * home request has been answered. opens taps a view and reads the URL handed to JumpActivity. Some
 * tests stop the server to reach the failure path and call startServer before loading again.
 */
package com.valvarel.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.valvarel.MainActivity
import com.valvarel.R
import com.valvarel.ScreenTest
import com.valvarel.kotlin.activities.SearchActivity
import com.valvarel.model.result.HomeResult
import com.valvarel.ui.common.JumpActivity
import com.valvarel.ui.main.HomeContainerFragment
import com.valvarel.ui.main.HomeFragment
import com.valvarel.util.base.JsonUtils
import com.valvarel.util.network.HostSet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.ApiServer

@RunWith(RobolectricTestRunner::class)
class HomeTest : ScreenTest() {

    private val base = "http://127.0.0.1:18080/"

    private fun startHome(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        return activity
    }

    private fun MainActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    private fun MainActivity.opens(view: View): String? {
        view.performClick()
        // nextStartedActivity takes the intent off Robolectric's queue, so each call sees only
        // what its own click started; a click that starts nothing fails the test at the next line.
        val intent = shadowOf(this).nextStartedActivity
        assertEquals(JumpActivity::class.java.name, intent.component!!.className)
        return intent.getStringExtra(JumpActivity.EXTRA_URL)
    }

    private fun MainActivity.list(id: Int) = findViewById<RecyclerView>(id)

    @Test
    fun homeShowsEverySectionFromTheServer() {
        val home = startHome()
        // single() requires exactly one container fragment holding exactly one HomeFragment.
        val container = home.supportFragmentManager.fragments.single() as HomeContainerFragment
        assertTrue(container.childFragmentManager.fragments.single() is HomeFragment)
        assertTrue(listOf(R.id.view_banner, R.id.rv_icon, R.id.ll_promotion, R.id.rv_sale_activity, R.id.ll_careful_chosen,
                R.id.ll_group, R.id.ll_live).all { home.shown(it) })
        // The activity image stays hidden, while ll_activity takes its background colour from the
        // reply.
        assertEquals(false, home.shown(R.id.image_activity))
        assertEquals(Color.parseColor("#FFF3E0"), (home.findViewById<View>(R.id.ll_activity).background as ColorDrawable).color)
        // The banner pager and its dot indicator have one entry per banner, three here.
        assertEquals(3, home.findViewById<ViewPager>(R.id.vp_banner).adapter!!.count)
        assertEquals(3, (home.findViewById<android.view.ViewGroup>(R.id.indicator_banner)).childCount)
        val icon = home.list(R.id.rv_icon).getChildAt(0).findViewById<TextView>(R.id.home_item_title)
        assertEquals("美妆", icon.text.toString())
        assertEquals(Color.parseColor("#8B572A"), icon.currentTextColor)
        assertEquals(4, home.list(R.id.rv_promotion).adapter!!.itemCount)
        assertEquals(6, home.list(R.id.rv_chosen).adapter!!.itemCount)
        assertEquals(4, home.list(R.id.rv_live).adapter!!.itemCount)
    }

    @Test
    fun endedGroupsAreDroppedAndSaleImagesGetTheirSpansAndHeight() {
        val home = startHome()
        val groups = home.findViewById<ViewPager>(R.id.vp_group)
        // Groups that have ended are left out, so two of the served groups reach the pager.
        assertEquals(2, groups.adapter!!.count)
        assertTrue(texts(groups).containsAll(listOf("三人团 面霜", "五人团 背包")))
        val sale = home.list(R.id.rv_sale_activity)
        val lookup = (sale.layoutManager as GridLayoutManager).spanSizeLookup
        // The sale grid has 6 spans: an image alone in its row spans 6, two in a row span 3 each,
        // and three span 2 each.
        assertEquals(listOf(6, 3, 3, 2, 2, 2), (0 until 6).map { lookup.getSpanSize(it) })
        // Each row is the item width (screen less 20dp) divided by its count and its ratio: 3 x 100.
        val itemWidth = home.resources.displayMetrics.widthPixels - (20 * home.resources.displayMetrics.density + 0.5f).toInt()
        assertEquals(itemWidth / 1 / 3 + itemWidth / 2 / 1.5f + itemWidth / 3, sale.layoutParams.height.toFloat(), 1f)
    }

    @Test
    fun bannerAdvancesEveryFiveSecondsAndWrapsAround() {
        val banner = startHome().findViewById<ViewPager>(R.id.vp_banner)
        // Starting on page 2, the last of three, one tick wraps back to page 0; Thread.sleep waits
        // past the five-second period in real time before settle.
        banner.currentItem = 2
        Thread.sleep(5200)
        settle()
        assertEquals(0, banner.currentItem)
    }

    @Test
    fun aRefreshWithFewSectionsBindsWhatItHasAndTheBannerTimerIdles() {
        val home = startHome()
        val fragment = home.supportFragmentManager.fragments[0].childFragmentManager.fragments.single() as HomeFragment
        fragment.updateUI(JsonUtils.fromJson("""{"iconList":{"iconList":[{"title":"美妆"}]},
            "saleActivityItemList":[{"imageList":[],"aspect_ratio":1}]}""", HomeResult::class.java), HostSet.FIND_INDEX_DATA_201901.code, 1)
        // The hand-made reply has no banner, so that section hides; an empty imageList gives the
        // sale grid no rows and a height of 0.
        settle()
        assertEquals(false, home.shown(R.id.view_banner))
        assertEquals("美妆", texts(home.list(R.id.rv_icon)).single())
        assertEquals(0, home.list(R.id.rv_sale_activity).layoutParams.height)
        (HomeFragment::class.java.getDeclaredField("bannerTask").apply { isAccessible = true }.get(fragment) as Runnable).run()
        // bannerTask is private, so reflection runs it once with no banner pages; the test only
        // needs that run to finish without throwing.
        settle()
    }

    @Test
    fun moreLinksAndItemsOpenJumpActivity() {
        val home = startHome()
        // Each more link and item opens JumpActivity with a URL built on base.
        assertEquals(base + "page/promotions", home.opens(home.findViewById(R.id.txt_promotion_more)))
        assertEquals(base + "page/groups", home.opens(home.findViewById(R.id.txt_group_more)))
        assertEquals(base + "page/lives", home.opens(home.findViewById(R.id.txt_live_more)))
        assertEquals(base + "page/icon1", home.opens(home.list(R.id.rv_icon).getChildAt(0)))
        assertEquals(base + "page/chosen2", home.opens(home.list(R.id.rv_chosen).getChildAt(1)))
        val banner = home.findViewById<ViewPager>(R.id.vp_banner)
        banner.currentItem = 1
        // ViewPager keeps neighbouring pages as children in no fixed order, so the page is found
        // by its contentDescription and not by child index.
        assertEquals(base + "page/banner2", home.opens((0 until banner.childCount).map { banner.getChildAt(it) }.single { it.contentDescription == "新品首发" }))

        val jump = Robolectric.buildActivity(JumpActivity::class.java,
                android.content.Intent().putExtra(JumpActivity.EXTRA_URL, base + "page/groups")).setup().get()
        // JumpActivity puts a WebView as the first child of its content view and loads the URL
        // from EXTRA_URL.
        val web = jump.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.webkit.WebView
        assertEquals(base + "page/groups", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun failedLoadShowsStatusViewSearchOpensAndPullToRefreshLoadsAgain() {
        ApiServer.stop()
        val home = startHome()
        // With the server down the status view shows and the banner stays hidden.
        assertTrue(home.shown(R.id.home_status))
        assertEquals(false, home.shown(R.id.view_banner))
        // The search button swaps the status view for a search bar, and tapping the bar starts
        // SearchActivity.
        home.findViewById<View>(R.id.home_search_button).performClick()
        assertTrue(home.shown(R.id.home_search_bar))
        assertEquals(false, home.shown(R.id.home_status))
        home.findViewById<View>(R.id.home_search_bar).performClick()
        assertEquals(SearchActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)

        startServer()
        val fragment = home.supportFragmentManager.fragments[0].childFragmentManager.fragments
                .filterIsInstance<HomeFragment>().first()
        // Once the server is back, onRefresh loads again: the status view and search bar hide and
        // the banner returns.
        fragment.onRefresh()
        settle()
        assertEquals(false, home.shown(R.id.home_status))
        assertEquals(false, home.shown(R.id.home_search_bar))
        assertTrue(home.shown(R.id.view_banner))
    }

    @Test
    fun promotionNewsLoadsPageByPageUpToTheTotal() {
        val news = startHome().findViewById<RecyclerView>(R.id.recycler)
        // The news list starts with 20 items.
        assertEquals(20, news.adapter!!.itemCount)
        // A page that fails is asked for again on the next scroll to the end.
        ApiServer.stop()
        news.scrollToPosition(19)
        settle()
        startServer()
        news.scrollToPosition(0)
        settle()
        // Each scroll to the end asks for the next page: 20 more to reach 40, then the last 5 to
        // reach the total of 45, then nothing more.
        for (expected in listOf(40, 45, 45)) {
            news.scrollToPosition(news.adapter!!.itemCount - 1)
            settle()
            assertEquals(expected, news.adapter!!.itemCount)
        }
    }
}
