/*
 * Drives SearchActivity and its result and history fragments end to end against the stub
 * ApiServer. The top-level helpers open the activity, optionally with SearchParamVO filters under
 * EXTRA_KEY, type a key and press the keyboard's search action. Other helpers read back the
 * keyword chips in keyContainer and result rows bound straight from the adapter. Filters of type
 * -1 are typed keywords: they appear as chips and are joined into the key sent to the server,
 * while other types travel in a separate filter list. FineConstants.config is a global, so
 * clearConfig resets it after every test and a default search term set in one test does not leak
 * into the next.
 */
package com.valvarel.kotlin

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import com.valvarel.R
import com.valvarel.ScreenTest
import com.valvarel.kotlin.activities.FilterActivity
import com.valvarel.kotlin.activities.SearchActivity
import com.valvarel.kotlin.adapter.SearchResultAdapter
import com.valvarel.kotlin.search.SearchHistoryFragment
import com.valvarel.kotlin.search.SearchResultFragment
import com.valvarel.model.AppConfig
import com.valvarel.model.SearchFilter
import com.valvarel.model.result.FindProductSaleActivityResult
import com.valvarel.model.result.SearchParamVO
import com.valvarel.ui.common.JumpActivity
import com.valvarel.util.FineConstants
import com.valvarel.util.SearchHistory
import com.valvarel.util.base.EasyMap
import com.valvarel.util.base.JsonUtils
import com.valvarel.util.network.ApiCallback
import com.valvarel.util.network.ApiClient
import com.valvarel.util.network.HostSet
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.ApiServer

/**
 * Builds one SearchFilter; id stays 0 when a test gives none.
 */
fun filterOf(type: Int, value: String, id: Int = 0) = SearchFilter().also { it.type = type; it.value = value; it.id = id }

/**
 * paramsOf() with no arguments gives an empty but present filter list.
 */
fun paramsOf(vararg filters: SearchFilter) = SearchParamVO().also { it.filter = arrayListOf(*filters) }

fun startSearch(params: SearchParamVO? = null): SearchActivity {
    val intent = Intent(RuntimeEnvironment.getApplication(), SearchActivity::class.java)
    // With params null no extra is put and the activity starts without running a search. With
    // params, even an empty filter list, it searches at once, as the paging test shows.
    if (params != null) intent.putExtra(SearchActivity.EXTRA_KEY, params)
    val activity = Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()
    ScreenTest.settle()
    return activity
}

fun SearchActivity.type(text: String) {
    // setText alone sends nothing; onEditorAction with IME_ACTION_SEARCH acts as the keyboard's
    // search key, which is what starts the search.
    searchKey.setText(text)
    searchKey.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    ScreenTest.settle()
}

/**
 * first() throws when no fragment of that type is attached, so a test fails at once when a screen
 * is missing.
 */
fun SearchActivity.results() = supportFragmentManager.fragments.filterIsInstance<SearchResultFragment>().first()

fun SearchActivity.history() = supportFragmentManager.fragments.filterIsInstance<SearchHistoryFragment>().first()

/**
 * Each child of keyContainer is read as a TextView, in display order.
 */
fun SearchActivity.chips() = (0 until keyContainer.childCount).map { (keyContainer.getChildAt(it) as TextView).text.toString() }

/** The row at position as the result list shows it. */
fun SearchResultFragment.row(position: Int): SearchResultAdapter.ItemHolder {
    // A new holder is created and bound on each call instead of read from the laid-out list, so
    // any position can be inspected without measuring the RecyclerView.
    val holder = adapter.createViewHolder(recycler, adapter.getItemViewType(position))
    adapter.bindViewHolder(holder, position)
    return holder
}

/**
 * Binds every position in turn, so the names follow adapter order and not what happens to be on
 * screen.
 */
fun SearchResultFragment.names() = (0 until adapter.itemCount).map { row(it).name.text.toString() }

@RunWith(RobolectricTestRunner::class)
class SearchActivityTest : ScreenTest() {

    @After
    fun clearConfig() {
        FineConstants.config = null
    }

    @Test
    fun keywordSearchSavesHistoryShowsChipsAndFillsTheGridWithDiscounts() {
        val activity = startSearch()
        // One search stores the key in SearchHistory, shows it as the only chip and fills a
        // two-column grid.
        activity.type("口红")
        assertEquals(listOf("口红"), SearchHistory(activity).allItems)
        assertEquals(listOf("口红"), activity.chips())
        val results = activity.results()
        assertTrue(results.isVisible)
        assertEquals(2, (results.recycler.layoutManager as android.support.v7.widget.GridLayoutManager).spanCount)
        assertEquals(listOf("丝绒口红", "滋润口红", "哑光口红", "樱桃口红", "润唇口红", "玫瑰口红"), results.names())
        // Row 0 gets a discount tip from the sale-activity reply; row 1 gets none, so its discount
        // view is hidden.
        assertEquals("¥129.90", results.row(0).price!!.text.toString())
        assertEquals("满199减30", results.row(0).discount!!.text.toString())
        assertEquals(View.GONE, results.row(1).discount!!.visibility)

        // An entry without sales is passed over; the entries after it still apply.
        results.updateUI(JsonUtils.fromJson("""{"productSaleActivityList":[{"id":101,"productSaleList":[]},
            {"id":102,"productSaleList":[{"discountTip":"满99减10"}]}]}""", FindProductSaleActivityResult::class.java),
                HostSet.FIND_PRODUCT_SALE_ACTIVITY.code, 1)
        // Here entry 101 has an empty productSaleList and is skipped, while entry 102's tip lands
        // on row 1, which had no tip before.
        assertEquals("满99减10", results.row(1).discount!!.text.toString())
    }

    @Test
    fun searchShowsNothingViewFallbackTipAndBrandFirst() {
        val activity = startSearch()
        val results = activity.results()
        // A key with no match shows the nothing view and hides the list.
        activity.type("xyz")
        assertEquals(View.VISIBLE, results.nothing.visibility)
        assertEquals(View.GONE, results.recycler.visibility)

        // When only part of a key matches, the results come from the part that did and layoutParam
        // shows a tip quoting that word. Here the first word matches and xyz does not, giving that
        // word's six rows.
        activity.type("口红 xyz")
        assertEquals(View.GONE, results.nothing.visibility)
        assertEquals(View.VISIBLE, results.layoutParam.visibility)
        assertTrue(results.param.text.toString().contains("\"口红\""))
        assertEquals(6, results.adapter.itemCount)

        // A brand name puts a TYPE_BRAND row first and hides the tip again.
        activity.type("Aurora")
        assertEquals(View.GONE, results.layoutParam.visibility)
        assertEquals(SearchResultAdapter.TYPE_BRAND, results.adapter.getItemViewType(0))
        assertEquals("Aurora", results.row(0).name.text.toString())
    }

    @Test
    fun sortButtonsAskAgainAndThePriceButtonToggles() {
        val activity = startSearch()
        activity.type("口红")
        val results = activity.results()
        // Taps a sort button, lets the new reply arrive and returns the first name, which shows
        // the order the server applied.
        fun sort(id: Int): String {
            results.view!!.findViewById<View>(id).performClick()
            settle()
            return results.names().first()
        }
        // Each button sends a fresh request. Pressing sort3 a second time changes its first name,
        // and sort1 brings back the first name of the original search.
        assertEquals("润唇口红", sort(R.id.search_sort2))
        assertEquals("哑光口红", sort(R.id.search_sort3))
        assertEquals("润唇口红", sort(R.id.search_sort3))
        assertEquals("樱桃口红", sort(R.id.search_sort4))
        assertEquals("丝绒口红", sort(R.id.search_sort1))
    }

    @Test
    fun scrollingToTheEndLoadsTheNextPageAndStopsAtTheTotal() {
        // The empty filter list opens straight on results, with a first page of 30.
        val results = startSearch(paramsOf()).results()
        assertEquals(30, results.adapter.itemCount)
        // A page that fails is asked for again on the next scroll to the end.
        ApiServer.stop()
        // Scrolling to the last row asks for the next page; with the server down that request
        // fails, and the adapter must not stay in its loading state.
        results.recycler.scrollToPosition(29)
        settle()
        assertFalse(results.adapter.isLoading())
        startServer()
        results.recycler.scrollToPosition(0)
        settle()
        // Two more scrolls to the end. The first loads the remaining 6 items, reaching the total
        // of 36. The second finds nothing left to ask for and leaves the count at 36.
        repeat(2) {
            results.recycler.scrollToPosition(results.adapter.itemCount - 1)
            settle()
        }
        assertEquals(36, results.adapter.itemCount)
        assertFalse(results.adapter.isLoading())
    }

    @Test
    fun bannerTapCountsOnTheServerAndAddsItsCategory() {
        val activity = startSearch()
        activity.type("Aurora")
        val results = activity.results()
        // The brand search shows a banner whose first child is a row of category labels, and the
        // label 面霜 is tapped.
        val banner = results.banner.getChildAt(0) as LinearLayout
        val cream = (0 until banner.childCount).map { banner.getChildAt(it) as TextView }.first { it.text == "面霜" }
        cream.performClick()
        settle()
        // The tap adds that category as a filter: the results narrow to the brand row and one
        // product, and the category joins the chips.
        assertEquals(listOf("Aurora", "保湿面霜"), results.names())
        assertEquals(listOf("Aurora", "面霜"), activity.chips())
        var count = 0
        // The stub server's counter for this key and backstage_category_id pair is read back
        // directly through ApiClient; the EasyMap reply carries it under count, with 0 if it is
        // absent.
        ApiClient.getInstance(activity).request(HostSet.COUNT_SEARCH_RECOMMEND, EasyMap::class.java, object : ApiCallback {
            override fun updateUI(model: Any?, code: Int, status: Int) {
                count = (model as EasyMap).getInt("count", 0)
            }
        }, EasyMap().chainPut("key", "Aurora").chainPut("backstage_category_id", 2))
        settle()
        assertEquals(2, count)
    }

    @Test
    fun typingShowsSuggestionsAndATapSearchesForOne() {
        val activity = startSearch()
        val history = activity.history()
        // setText then append delivers the text in two edits, as typing would, and the history
        // fragment shows suggestions for the whole text.
        activity.searchKey.setText("背")
        activity.searchKey.append("包")
        settle()
        assertEquals(View.VISIBLE, history.swipeLayout.visibility)
        val suggestions = history.view!!.findViewById<android.support.v7.widget.RecyclerView>(R.id.search_history_recycler)
        assertTrue(texts(suggestions).containsAll(listOf("通勤背包", "旅行背包")))
        // Tapping the first suggestion searches it, so it becomes the only chip and the only
        // result.
        suggestions.getChildAt(0).performClick()
        settle()
        assertEquals(listOf("通勤背包"), activity.chips())
        assertEquals(listOf("通勤背包"), activity.results().names())

        ApiServer.stop()
        // loadSuggestions is called directly so the failure path runs without typing; with the
        // server down the spinner stops and the suggestion list is emptied.
        activity.history().loadSuggestions("背包")
        settle()
        assertFalse(history.swipeLayout.isRefreshing)
        assertTrue(history.view!!.findViewById<android.support.v7.widget.RecyclerView>(R.id.search_history_recycler).adapter!!.itemCount == 0)
    }

    @Test
    fun keywordBarOpensHotWordsAndHistoryNewestFirst() {
        val activity = startSearch()
        activity.type("口红")
        activity.type("面霜")
        // Tapping the chip bar goes back to the history screen with its hot words and history.
        activity.keyContainer.performClick()
        settle()
        val list = activity.history().view!!.findViewById<View>(R.id.search_history_list)
        val shown = texts(list)
        // The server's hot words: the keys searched most, then brand names.
        assertEquals("热门搜索", shown[0])
        assertTrue(shown.subList(1, 11).containsAll(listOf("面霜", "口红", "Aurora")))
        // History is listed newest first, between its heading and the clear row.
        assertEquals(listOf("历史搜索", "面霜", "口红", "清除历史记录"), shown.takeLast(4))

        val hotWords = activity.history().view!!.findViewById<me.next.tagview.TagCloudView>(R.id.hot_tag)
        // TagCloudView holds only the hot words, while shown begins with the heading, so a word's
        // tag index is its place in shown less one.
        hotWords.getChildAt(shown.indexOf("Aurora") - 1).performClick()
        settle()
        assertEquals(listOf("Aurora"), activity.chips())
        // Stored history keeps search order, oldest first, ending with the word tapped from the
        // tags; the screen lists it reversed.
        assertEquals(listOf("口红", "面霜", "Aurora"), SearchHistory(activity).allItems)

        activity.keyContainer.performClick()
        settle()
        // The clear row is the last child of the list. After it is tapped, the history heading is
        // the last entry left.
        val clear = (list as android.view.ViewGroup).let { it.getChildAt(it.childCount - 1) }
        clear.performClick()
        settle()
        assertTrue(SearchHistory(activity).allItems.isEmpty())
        assertEquals("历史搜索", texts(list).last())
    }

    @Test
    fun defaultSearchTermGivesHintAndAnEmptySearchOpensOrSearchesIt() {
        // With no config the hint is the built-in text.
        assertEquals("搜索你想要的商品", startSearch().searchKey.hint)

        // The term is set on the global config before the activity starts, so the hint comes from
        // it.
        FineConstants.config = AppConfig().also { it.defaultSearchTerm = AppConfig.SearchTerm() }
        val term = FineConstants.config!!.defaultSearchTerm
        term.displayKey = "冬季口红"
        term.targetUrl = "http://127.0.0.1:18080/page/winter"
        term.realKey = "面霜"
        val activity = startSearch()
        assertEquals("冬季口红", activity.searchKey.hint)
        // An empty search with a targetUrl opens JumpActivity on that URL instead of searching.
        activity.type("")
        val jump = shadowOf(activity).nextStartedActivity
        assertEquals(JumpActivity::class.java.name, jump.component!!.className)
        assertEquals(term.targetUrl, jump.getStringExtra(JumpActivity.EXTRA_URL))

        // Without a targetUrl, the empty search runs realKey as the key.
        term.targetUrl = null
        activity.type("")
        assertEquals(listOf("面霜"), activity.chips())

        term.realKey = null
        activity.keyContainer.performClick()
        activity.type("")
        // With neither set, the empty search starts no activity and adds nothing to history, which
        // still holds only realKey's earlier search.
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        assertEquals(listOf("面霜"), SearchHistory(activity).allItems)
    }

    @Test
    fun chipTapRemovesItsFilterAlsoAfterAPriceFilter() {
        // The price filter (type 3) is first in the list but is not a chip, so chip and list
        // indexes differ: chip 1 is 丝绒, which sits at list index 2.
        val activity = startSearch(paramsOf(filterOf(3, "0,20000"), filterOf(-1, "口红"), filterOf(-1, "丝绒")))
        assertEquals(listOf("口红", "丝绒"), activity.chips())
        assertEquals(listOf("丝绒口红"), activity.results().names())
        activity.keyContainer.getChildAt(1).performClick()
        settle()
        // Chip 1 maps to list index 2, so only 丝绒 is removed. 口红 stays as the one chip, the price
        // filter stays at index 0, and the full result set for 口红 returns.
        assertEquals(listOf("口红"), activity.chips())
        assertEquals(3, activity.getParams()!!.filter[0].type)
        assertEquals(listOf("丝绒口红", "滋润口红", "哑光口红", "樱桃口红", "润唇口红", "玫瑰口红"), activity.results().names())
    }

    @Test
    fun cancelReturnsToResultsOrClosesAndBackCloses() {
        val fresh = startSearch()
        // On a fresh screen with nothing searched, cancel finishes the activity.
        fresh.cancel.performClick()
        assertTrue(fresh.isFinishing)

        val activity = startSearch()
        activity.type("口红")
        activity.keyContainer.performClick()
        settle()
        assertTrue(activity.history().isVisible)
        // With a search shown and the history screen open, cancel returns to the results and the
        // keyword bar and keeps the activity open; back then closes it.
        activity.searchKey.setText("面霜")
        activity.cancel.performClick()
        settle()
        assertTrue(activity.results().isVisible)
        assertEquals(View.VISIBLE, activity.keywords.visibility)
        assertFalse(activity.isFinishing)
        activity.back.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun keyExtraOpensStraightOnItsResults() {
        // With a keyword filter in the extra, the screen opens on that keyword's results, hides
        // the search box and shows the keyword as a chip.
        val activity = startSearch(paramsOf(filterOf(-1, "背包")))
        assertTrue(activity.results().isVisible)
        assertEquals(View.GONE, activity.searchKey.visibility)
        assertEquals(listOf("背包"), activity.chips())
        assertEquals(6, activity.results().adapter.itemCount)
    }

    @Test
    fun filterButtonOpensFilterScreenAndShowsSelectedForBrandSupplierOrPrice() {
        val activity = startSearch()
        // Before any search the filter button starts nothing.
        activity.filter.performClick()
        assertEquals(null, shadowOf(activity).nextStartedActivityForResult)
        activity.type("口红")
        assertFalse(activity.filter.isSelected)
        activity.filter.performClick()
        // After a search it starts FilterActivity for a result with request code 0.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(FilterActivity::class.java.name, started.intent.component!!.className)
        assertEquals(0, started.requestCode)

        for ((type, selected) in listOf(1 to true, 2 to true, 3 to true, 4 to false, -1 to false)) {
            // setParams updates the button in place. It is selected when a filter of type 1, 2 or
            // 3 comes with the keyword, and not for type 4 or for a second keyword.
            activity.setParams(paramsOf(filterOf(-1, "口红"), filterOf(type, "1,", 1)))
            assertEquals(selected, activity.filter.isSelected)
        }
        settle()
    }

    @Test
    fun searchGroupsFilterValuesByTypeAndKeepsKeywordsInTheKey() {
        val activity = startSearch()
        // Keyword filters are joined by a space in list order to form key, and the others are
        // grouped by type in order of first appearance. Type 1 sends its filters' ids, 1 and 2, as
        // strings, while type 3 sends its value, so each type gets one entry in the list.
        activity.setParams(paramsOf(filterOf(1, "Aurora", 1), filterOf(-1, "口红"), filterOf(1, "Bloom", 2),
                filterOf(3, "0,20000"), filterOf(-1, "丝绒")))
        val params = activity.results().params!!
        assertEquals("口红 丝绒", params["key"])
        val filter = params["filter"] as List<*>
        assertEquals(listOf(mapOf("type" to 1, "value" to listOf("1", "2")), mapOf("type" to 3, "value" to listOf("0,20000"))), filter)
    }
}
