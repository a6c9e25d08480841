/*
 * Shows the brand or supplier options from the search result that started FilterActivity in a
 * fast-scroll index list, and copies the user's ticks into the activity's shared filter list.
 * mainCode reads the "flag" argument as the filter type, binds the adapter to the items list and
 * then fills it. loadFilterItems turns each group into a header row followed by option rows, whose
 * "mark" says whether a matching saved filter already exists. toggleFilter takes a row whose
 * "mark" already holds the wanted state and adds or removes the matching SearchFilter in
 * fActivity.superParams.filter.
 */
package com.valvarel.kotlin.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valvarel.R
import com.valvarel.adapter.FilterBrandAdapter
import com.valvarel.kotlin.activities.FilterActivity
import com.valvarel.model.SearchFilter
import com.valvarel.model.result.FilterResult
import com.valvarel.model.result.SearchResult
import com.valvarel.ui.base.BaseFragment
import com.valvarel.util.base.EasyMap
import com.valvarel.view.IndexListView

/**
 * @description: 品牌|供货商筛选界面
 */
class FilterBrandFragment : BaseFragment() {

    lateinit var fActivity: FilterActivity
    lateinit var brandAdapter: FilterBrandAdapter
    private var items = arrayListOf<EasyMap>()
    /**
     * 1 selects the brand list and 2 the supplier list; -1, used when no "flag" argument is given,
     * selects neither, so the list stays empty.
     */
    private var filterType = -1

    //加载筛选请求结果中的数据显示
    fun loadFilterItems() {
        // The result is read from the host activity's intent, so the fragment must be attached;
        // the non-null declared type makes a missing extra fail here.
        val result: SearchResult = activity!!.intent.getParcelableExtra(FilterActivity.EXTRA_RESULT)
        val filterSet: List<FilterResult>? = when(filterType) {
            1 -> result.brandList
            2 -> result.supplierList
            else -> null
        }
        // The list is cleared in place rather than replaced, because the adapter holds this same
        // list instance.
        items.clear()
        filterSet?.let {
            for (set in filterSet) {
                // Type 2 marks a group header row that carries only a name; type 1 below marks a
                // selectable option.
                items.add(EasyMap()
                        .chainPut("name", set.name)
                        .chainPut("type", 2)
                )
                for (filter in set.list) {
                    // A saved filter matches on this tab's type, the id and the name.
                    val find = fActivity.superParams.filter.find {
                        // The saved id is held as a number, so it is turned into text to compare
                        // with the option's id, e.g. 12 matches "12".
                        it.type == filterType && "${it.id}" == filter.id && it.value == filter.name
                    }
                    items.add(EasyMap()
                            .chainPut("type", 1)
                            .chainPut("name", filter.name)
                            .chainPut("id", filter.id)
                            .chainPut("pic_url", filter.picUrl)
                            .chainPut("mark", find != null)
                    )
                }
            }
        }
        // The adapter must already exist; mainCode creates it before the first call.
        brandAdapter.notifyDataSetChanged()
    }

    override fun mainCode(inflater: LayoutInflater?, container: ViewGroup, savedInstanceState: Bundle?): View? {
        val rootView: View? = inflater?.inflate(R.layout.fragment_index, container, false)
        filterType = arguments?.getInt("flag", -1) ?: -1

        // loadFilterItems reads fActivity, so fActivity must be assigned before loadFilterItems is
        // called, as it is below.
        brandAdapter = FilterBrandAdapter(this, items, filterType)
        (rootView?.findViewById<View>(R.id.index_list) as IndexListView).apply {
            adapter = brandAdapter
            isFastScrollEnabled = true
        }
        fActivity = activity as FilterActivity
        loadFilterItems()

        return rootView
    }

    //切换筛选条件
    fun toggleFilter(item: EasyMap) {
        val filter = fActivity.superParams.filter.find {
            it.type == filterType && "${it.id}" == "${item.get("id")}" && it.value == item.get("name")
        }
        // A ticked row adds a filter only when no match exists, which keeps duplicates out; an
        // unticked row removes the match if there is one.
        if (item.getBoolean("mark", false)) {
            if (filter == null) {
                val newOne = SearchFilter()
                newOne.value = item.getString("name")
                newOne.type = filterType
                newOne.id = item.getInt("id", 0)
                fActivity.superParams.filter.add(newOne)
            }
        }
        else {
            if (filter != null) {
                fActivity.superParams.filter.remove(filter)
            }
        }
    }

    override fun updateUI(content: Any?, code: Int, errNo: Int) {

    }

}
