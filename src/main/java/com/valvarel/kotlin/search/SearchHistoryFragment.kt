/*
 * Runs the idle state of a search screen. When the view is created it asks for hot words, and that
 * response rebuilds one typed item list: tag rows, the hot-word block, history entries and a
 * trailing clear row. loadSuggestions stores the typed key in the shared request map and reruns
 * the suggest request through onRefresh, so pull-to-refresh repeats the last key. updateUI
 * receives both responses and tells them apart by request code. mainCode must run before any load
 * or clear call, because the lateinit views are assigned there, and startSearch needs the hosting
 * activity to be a SearchActivity.
 */
package com.valvarel.kotlin.search

import android.os.Bundle
import android.os.Handler
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valvarel.R
import com.valvarel.kotlin.activities.SearchActivity
import com.valvarel.kotlin.adapter.SearchHistoryAdapter
import com.valvarel.kotlin.adapter.SuggestAdapter
import com.valvarel.model.SearchFilter
import com.valvarel.model.SuggestResult
import com.valvarel.model.result.SearchParamVO
import com.valvarel.ui.base.BaseFragment
import com.valvarel.util.SearchHistory
import com.valvarel.util.base.EasyMap
import com.valvarel.util.network.ApiClient
import com.valvarel.util.network.HostSet
import com.valvarel.view.ItemDecorationBuilder

/**
 * Shows hot words and the local search history, and lists suggestions for a typed key.
 */
class SearchHistoryFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * These are the shared parameters for every suggest request. init fixes "type" at 2, and each
     * loadSuggestions call overwrites "words" with the newest key.
     */
    private val requestParams: EasyMap = EasyMap()
    /**
     * Each pair holds an adapter view type and its payload: a label string, the hot-word map, a
     * history string, or null for the clear row.
     */
    private val items: ArrayList<Pair<Int, Any?>> = ArrayList()
    private val suggestions: ArrayList<String> = ArrayList()
    private val suggestAdapter: SuggestAdapter = SuggestAdapter(suggestions)
    lateinit var swipeLayout: SwipeRefreshLayout
    lateinit var adapter: SearchHistoryAdapter

    init {
        requestParams.put("type", 2)
    }

    fun startSearch(key: String?) {
        // A null or empty key returns without changing the activity's current parameters.
        if (key == null || TextUtils.isEmpty(key)) {
            return
        }
        val vo = SearchParamVO()
        vo.filter = arrayListOf()
        // Splitting on single spaces yields empty pieces for runs of spaces, and filterNot drops
        // them, so "a  b" gives exactly two keyword filters, a and b.
        key.trim().split(" ").filterNot { it.isEmpty() }.forEach {
            val searchFilter = SearchFilter()
            searchFilter.type = SearchActivity.TYPE_KEYWORD
            searchFilter.value = it
            vo.filter.add(searchFilter)
        }
        (activity as SearchActivity).setParams(vo)
    }

    fun loadHotWords() {
        ApiClient.getInstance(activity).request(HostSet.FIND_HOT_WORD, EasyMap::class.java, this, EasyMap.call())
    }

    fun loadSuggestions(key: String) {
        // post defers the spinner change until the layout's message queue runs it. updateUI hides
        // the spinner again 300 ms after the suggest response arrives.
        swipeLayout.post { swipeLayout.isRefreshing = true }
        requestParams.put("words", key)
        onRefresh()
    }

    fun clearHistory() {
        SearchHistory(activity).clearAll()
        // Reloading hot words rebuilds the whole list, which now holds no history rows and
        // therefore no clear row.
        loadHotWords()
    }

    override fun mainCode(inflater: LayoutInflater?, group: ViewGroup?, bundle: Bundle?): View? {
        val root = inflater?.inflate(R.layout.fragment_search_history, group, false)
        swipeLayout = root?.findViewById(R.id.search_history_swipe) as SwipeRefreshLayout
        swipeLayout.setColorSchemeResources(R.color.swipe_a, R.color.swipe_b, R.color.swipe_c, R.color.swipe_d)
        swipeLayout.setOnRefreshListener(this)
        val suggestRecycler = root?.findViewById(R.id.search_history_recycler) as RecyclerView
        suggestRecycler.layoutManager = LinearLayoutManager(activity)
        suggestRecycler.addItemDecoration(
                ItemDecorationBuilder.Builder(activity)
                        .addDivider(SuggestAdapter.itemType, R.drawable.div_grey)
                        .setDefaultDrawable(R.drawable.div_grey)
                        .build())
        suggestRecycler.adapter = suggestAdapter
        val recycler = root?.findViewById(R.id.search_history_list) as RecyclerView
        recycler.layoutManager = LinearLayoutManager(activity)
        recycler.addItemDecoration(
                ItemDecorationBuilder.Builder(activity)
                        .addDivider(SearchHistoryAdapter.historyType, R.drawable.div_message)
                        .build())
        adapter = SearchHistoryAdapter(items, this)
        recycler.adapter = adapter
        loadHotWords()
        return root
    }

    override fun onRefresh() {
        ApiClient.getInstance(activity)
                .request(
                        HostSet.SEARCH_SUGGEST,
                        SuggestResult::class.java,
                        this,
                        requestParams
                )
    }

    override fun updateUI(o: Any?, code: Int, status: Int) {
        if (code == HostSet.FIND_HOT_WORD.code) {
            items.clear()
            // The hot-word section is added only when the request succeeded and the map has a
            // terms list. Otherwise the list starts directly at the history tag.
            if (status == 1 && o != null && (o as EasyMap).getList<Any>("terms") != null) {
                items.add(Pair(SearchHistoryAdapter.tagType, "热门搜索"))
                items.add(Pair(SearchHistoryAdapter.hotType, o))
            }
            items.add(Pair(SearchHistoryAdapter.tagType, "历史搜索"))
            // reversed() lists the entries in the opposite order to allItems.
            for (item: String in SearchHistory(activity).allItems.reversed()) {
                items.add(Pair(SearchHistoryAdapter.historyType, item))
            }
            // The clear row is added only when at least one history row follows the tag. With an
            // empty history the tag is the last item, so no clear row is added.
            if (items.last().first == SearchHistoryAdapter.historyType) {
                items.add(Pair(SearchHistoryAdapter.clearType, null))
            }
            adapter.notifyDataSetChanged()
        } else if (code == HostSet.SEARCH_SUGGEST.code) {
            suggestions.clear()
            // A failed request leaves the list empty; o is then the error message.
            if (status == 1) suggestions.addAll((o as SuggestResult).list)
            suggestAdapter.notifyDataSetChanged()
            // A new Handler here is bound to the calling thread's looper, and the spinner is
            // hidden whether or not the request succeeded.
            Handler().postDelayed({ swipeLayout.isRefreshing = false }, 300)
        }
    }
}
