/*
 * Fetches search suggestions for typed words and shows them in a pull-to-refresh list. search
 * stores the words in the shared params map and starts a request through onRefresh. onRefresh also
 * handles the pull gesture, so a pull repeats the last query. The answer arrives in updateUI,
 * which refills the list the adapter holds and hides the spinner. search uses swipeRefresh, so
 * mainCode must have run first.
 */
package com.valvarel.kotlin.search

import android.os.Bundle
import android.os.Handler
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valvarel.R
import com.valvarel.kotlin.adapter.SuggestAdapter
import com.valvarel.model.SuggestResult
import com.valvarel.ui.base.BaseFragment
import com.valvarel.util.base.EasyMap
import com.valvarel.util.network.ApiClient
import com.valvarel.util.network.HostSet
import com.valvarel.view.ItemDecorationBuilder

class SearchSuggestFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    lateinit var swipeRefresh: SwipeRefreshLayout
    /**
     * "type" stays 1 for every request; "words" is added only by search, so a pull before any
     * search sends no words.
     */
    private var params = EasyMap().apply { this.put("type", 1) }
    private var suggestions = arrayListOf<String>()
    /**
     * The adapter wraps this same list instance, so updateUI changes the list in place instead of
     * replacing it.
     */
    private var suggestAdapter = SuggestAdapter(suggestions)

    fun search(key: String) {
        // The spinner is switched on through the view's message queue rather than directly.
        swipeRefresh.post { swipeRefresh.isRefreshing = true }
        params.put("words", key)
        onRefresh()
    }

    override fun mainCode(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View?
            = run {
        val root = inflater?.inflate(R.layout.fragment_category_search, container, false)

        swipeRefresh = root?.findViewById<View>(R.id.category_search_swipe) as SwipeRefreshLayout
        swipeRefresh.setColorSchemeResources(R.color.swipe_a, R.color.swipe_b, R.color.swipe_c, R.color.swipe_d)
        swipeRefresh.setOnRefreshListener(this)

        (root?.findViewById<View>(R.id.category_search_recycler) as RecyclerView).apply {
            layoutManager = LinearLayoutManager(activity)
            addItemDecoration(ItemDecorationBuilder.Builder(activity)
                    .addDivider(SuggestAdapter.itemType, R.drawable.div_grey)
                    .setDefaultDrawable(R.drawable.div_grey)
                    .build()
            )
            adapter = suggestAdapter
        }
        root
    }

    override fun onRefresh() {
        val client = ApiClient.getInstance(activity)
        // The fragment is passed as the receiver, and the result comes back through updateUI with
        // the SEARCH_SUGGEST code.
        client.request(HostSet.SEARCH_SUGGEST, SuggestResult::class.java, this, params)
    }

    override fun updateUI(content: Any?, code: Int, errNo: Int) {
        // Results for any other request code are ignored.
        if (code == HostSet.SEARCH_SUGGEST.getCode()) {
            // The list is cleared before the success check, so old suggestions do not stay after a
            // failed request.
            suggestions.clear()
            // A failed request leaves the list empty; its content is then the error message.
            if (errNo == 1) {
                val value = content as SuggestResult
                suggestions.addAll(value.list)
            }
            suggestAdapter.notifyDataSetChanged()
            // After success or failure, the spinner is hidden 300 ms later.
            Handler().postDelayed({ swipeRefresh.isRefreshing = false }, 300)
        }
    }

}
