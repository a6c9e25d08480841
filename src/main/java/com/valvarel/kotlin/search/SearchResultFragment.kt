/*
 * Shows paged search results in a two-column grid, with four sort buttons, a horizontal strip of
 * recommended filter chips and a hint line for substitute keywords. search builds the request map
 * from a SearchParamVO and asks for the first page; sort clicks and scrolling to the end reuse
 * that map through requestPage, changing only start_row and order. Every reply arrives in
 * updateUI: a page with startRow 0 clears the list, redraws the banner and hint, and hands the
 * result to SearchActivity, while later pages are appended. After each successful page, a second
 * request fetches sale activity for that page's product ids, and its reply copies discount tips
 * onto matching items.
 */
package com.valvarel.kotlin.search

import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import com.valvarel.R
import com.valvarel.kotlin.activities.SearchActivity
import com.valvarel.kotlin.adapter.SearchResultAdapter
import com.valvarel.adapter.EndlessRecyclerListener
import com.valvarel.model.Filter
import com.valvarel.model.SearchFilter
import com.valvarel.model.TopicItem
import com.valvarel.model.result.FindProductSaleActivityResult
import com.valvarel.model.result.SearchParamVO
import com.valvarel.model.result.SearchResult
import com.valvarel.ui.base.BaseFragment
import com.valvarel.util.CollectionUtils
import com.valvarel.util.base.EasyMap
import com.valvarel.util.network.ApiClient
import com.valvarel.util.network.HostSet
import com.valvarel.view.FilterPopupWindow
import com.valvarel.view.SpaceItemDecoration

class SearchResultFragment : BaseFragment(), View.OnClickListener {
    lateinit var adapter: SearchResultAdapter
    lateinit var recycler: RecyclerView
    lateinit var nothing: View
    lateinit var layoutParam: View
    lateinit var param: TextView
    lateinit var banner: HorizontalScrollView

    /**
     * Offset of the page last requested. It grows by pageSize on load-more, returns to 0 on a new
     * search or sort, and steps back when a later page fails.
     */
    private var startRow = 0
    /**
     * Total from the last pager, used as the load-more bound. With total 70, pages start at 0, 30
     * and 60; at 60 the check 90 < 70 fails and loading stops.
     */
    private var total = 0
    /**
     * Value sent as "order", taken from the clicked sort button's tag pair.
     */
    private var order = 0
    /**
     * Index of the sort button clicked last. A second click on the same index flips its direction.
     */
    private var lastIndex = 0
    /**
     * Null until search runs, so requestPage sends nothing before the first search.
     */
    var params: EasyMap? = null
        private set
    private val pageSize = 30
    // 排序RadioButton列表
    private val sortButtons = arrayListOf<RadioButton>()
    private val topicItems = arrayListOf<TopicItem>()

    // 选择排序
    private fun selectSort(v: View?, index: Int) {
        // The tag is the Pair that mainCode sets on each sort button.
        val key = v?.tag as Pair<Int, Int>

        for (i in 0 until sortButtons.size) {
            if (index != i) {
                sortButtons[i].isChecked = false
                sortButtons[i].isSelected = false
            }
        }

        // Only a repeat click flips isSelected. A newly clicked button is still unselected from
        // the loop or from resetSort, so its second value is used. For the third button, tagged
        // (2,3), clicks give 3, then 2, then 3 again.
        if (index == lastIndex) {
            sortButtons[index].isSelected = !sortButtons[index].isSelected

        }

        lastIndex = index

        order = if (sortButtons[lastIndex].isSelected) key.first else key.second

        // Back to 0 so updateUI treats the reply as a fresh first page and clears the list.
        startRow = 0

        requestPage()
    }
    private val bannerClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            // Sends a count request for the keyword and the chip's filter id, then appends the
            // chip's SearchFilter to the activity's params and passes them back through setParams.
            val sp = (activity as SearchActivity).getParams()
            ApiClient.getInstance(activity).request(HostSet.COUNT_SEARCH_RECOMMEND, EasyMap::class.java, this@SearchResultFragment, EasyMap()
                    .chainPut("key", sp?.key)
                    .chainPut("backstage_category_id", (v.tag as SearchFilter?)?.id))

            sp?.filter?.add(v.tag as SearchFilter?)
            (activity as SearchActivity).setParams(sp)
        }
    }
    private fun showBanner(recommendList: List<Filter>?) {
        // The banner's first child must be a LinearLayout holding the chips. It is emptied each
        // time so chips from an earlier search do not pile up.
        val layout = banner.getChildAt(0) as LinearLayout
        layout.removeAllViews()

        if (recommendList != null)
            for (filter in recommendList) {
                val textView = LayoutInflater.from(activity).inflate(R.layout.view_search_banner, null) as TextView
                textView.text = filter.name
                val bannerFilter = SearchFilter()
                // 筛选项ID
                bannerFilter.id = filter.id.toInt()
                // 类型
                bannerFilter.type = 4
                // 筛选项名称
                bannerFilter.value = filter.name
                // bannerClickListener reads this SearchFilter back from the tag.
                textView.tag = bannerFilter
                textView.setOnClickListener(bannerClickListener)
                layout.addView(textView)
            }
    }

    // 获取页数据
    private fun requestPage() {
        if (params != null) {
            // Writes into the shared map in place, so each later page keeps the key, filters and
            // source of the last search.
            params?.chainPut("start_row", startRow)?.chainPut("order", order)
            ApiClient.getInstance(activity).request(HostSet.SEARCH_ON_FILTER, SearchResult::class.java, this, params)
        }
    }


    // 发起搜索
    fun search(p: SearchParamVO?) {
        val paramsList = arrayListOf<EasyMap>()
        startRow = 0
        resetSort()
        //解析筛选参数
        val filters = p?.filter?.filter { it.type > SearchActivity.TYPE_KEYWORD }
        //按类型归并筛选值
        if (filters != null && filters.isNotEmpty())
            for(filter in filters) {
                // Example: filters (type 2, id 5), (type 2, id 7) and a TYPE_PRICE filter with
                // value "10-20" give [{type:2, value:["5","7"]}, {type:TYPE_PRICE,
                // value:["10-20"]}]. Price keeps its value string; every other type sends its id.
                val filterParam = paramsList.firstOrNull { it.getInt("type", -1) == filter.type }
                if (filterParam == null)
                    paramsList.add(EasyMap().chainPut("type", filter.type).chainPut("value", arrayListOf<String>()))

                // Looks the entry up again so it works both when it was just added and when it
                // already existed.
                val items = (paramsList.firstOrNull { it.getInt("type", -1) == filter.type}?.get("value")) as MutableList<String>
                items.add(if (filter.type == SearchActivity.TYPE_PRICE) filter.value else filter.id.toString())
            }

        // activity!! throws if the fragment is not attached.
        val refer = activity!!.intent.getStringExtra("extra_refer")
        // 查询流程入口，(1,分类进入;2,品牌进入)
        val source = when(refer) {
            "PageSearchCategory" -> 1
            "PageSearchBrand" -> 2
            "PageSearchSupplier" -> 3
            else -> 0
        }

        // startRow was reset above, so this always asks for the first page.
        params = EasyMap.callListParam(startRow, pageSize)
                .chainPut("key",  p?.paramKey)
                .chainPut("order", order)
                // 筛选参数，list<EasyMap>{type:Int,value:List<String>}
                .chainPut("filter", paramsList)
                .chainPut("o_key", p?.key)
                .chainPut("source", source)

        // Dismissed at the top of updateUI, whatever reply arrives.
        showProgress(-1)
        ApiClient.getInstance(activity).request(HostSet.SEARCH_ON_FILTER, SearchResult::class.java, this, params)
    }

    // 检查是否已登录
    fun checkLogin(): Boolean {
        // When no user is set, it shows a FilterPopupWindow at the bottom, anchored to recycler,
        // and returns false. recycler exists only after mainCode has run.
        if (user == null) {
            val popupWindow = FilterPopupWindow(activity)
            popupWindow.showAtLocation(recycler, Gravity.BOTTOM, 0, 0)
            return false
        }

        return true
    }

    override fun mainCode(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val contentView = inflater?.inflate(R.layout.fragment_search_result, container, false)
        banner = contentView?.findViewById<HorizontalScrollView>(R.id.search_banner) as HorizontalScrollView
        recycler = contentView?.findViewById<RecyclerView>(R.id.search_result_list) as RecyclerView
        nothing = contentView?.findViewById<View>(R.id.search_nothing) as View
        layoutParam = contentView?.findViewById<View>(R.id.ll_param) as View
        // Stays hidden until a first page arrives with substitute keywords.
        layoutParam.visibility = View.GONE
        param = contentView?.findViewById<TextView>(R.id.txt_param_tip) as TextView

        val radioButton = contentView?.findViewById<RadioButton>(R.id.search_sort1) as RadioButton
        val radioButton2 = contentView?.findViewById<RadioButton>(R.id.search_sort2) as RadioButton
        val radioButton3 = contentView?.findViewById<RadioButton>(R.id.search_sort3) as RadioButton
        val radioButton4 = contentView?.findViewById<RadioButton>(R.id.search_sort4) as RadioButton

        sortButtons.add(radioButton)
        sortButtons.add(radioButton2)
        sortButtons.add(radioButton3)
        sortButtons.add(radioButton4)


        //选中时取first，否则取second作为排序参数
        radioButton.tag = Pair(0, 0)
        // In the tags, buttons 1, 2 and 4 send the same order either way. Only button 3 switches
        // between 2 and 3.
        radioButton2.tag = Pair(1, 1)
        radioButton3.tag = Pair(2, 3)
        radioButton4.tag = Pair(4, 4)



        //给所有的RadioButton添加监听
        for (button in sortButtons) {
            button.setOnClickListener(this)
        }


        val manager = GridLayoutManager(activity, 2)

        recycler.setLayoutManager(manager)

        recycler.addItemDecoration(SpaceItemDecoration(activity, 8f))

        adapter = SearchResultAdapter(this, topicItems)

        recycler.adapter = adapter

        recycler.addOnScrollListener(object : EndlessRecyclerListener() {
            override fun onLoadMore(currentPage: Int) {
                // isLoading blocks repeat triggers while a page is on its way, and the total check
                // stops paging at the last page.
                if (!adapter.isLoading() && startRow + pageSize < total) {
                    startRow += pageSize
                    adapter.startLoading()
                    // The request goes out after a 200 ms delay.
                    Handler().postDelayed({ requestPage() }, 200)
                }
            }
        })
        return contentView
    }

    //重置所有的RadioButton(除第一个RadioButton)的状态为默认(未选取)状态
    private fun resetSort() {
        // Leaves order 0 and lastIndex 0, which match the first button's tag (0,0).
        for (button in sortButtons) {
            button.isChecked = false
            button.isSelected = false
        }

        //将第一个设为选中状态
        sortButtons[0].isChecked = true
        lastIndex = 0
        order = 0
    }

    override fun onClick(v: View?) {
        // A null view maps to 0, which matches no button, so nothing happens.
        val id = v?.id ?: 0

        if (id == R.id.search_sort1) {
            selectSort(v, 0)

        } else if (id == R.id.search_sort2) {
            selectSort(v, 1)

        } else if (id == R.id.search_sort3) {
            selectSort(v, 2)

        } else if (id == R.id.search_sort4) {
            selectSort(v, 3)

        }
    }

    override fun updateUI(data: Any?, code: Int, status: Int) {
        dismissProgress()

        if (code == HostSet.SEARCH_ON_FILTER.code) {
            if (status == 1) {
                val result = data as SearchResult
                val pager = result.pager

                total = pager.total

                // A total of 0 hides the grid and shows the empty view instead.
                if (total == 0) {
                    recycler.visibility = View.GONE
                    nothing.visibility = View.VISIBLE

                } else {
                    recycler.visibility = View.VISIBLE
                    nothing.visibility = View.GONE

                }

                // First-page handling: clear the list, redraw the banner, pass the result on, and
                // set the hint.
                if (startRow == 0) {
                    topicItems.clear()

                    showBanner(result.recommendList)
                    // 传递全局结果集
                    (activity as? SearchActivity)?.setResult(result)
                    // 如果有品牌
                    if (result.brand != null) {
                        // The brand item goes in ahead of the products, with showType marking it
                        // for the adapter.
                        result.brand.showType = SearchResultAdapter.TYPE_BRAND
                        topicItems.add(result.brand)

                    }

                    if (!CollectionUtils.isEmpty(result.searchKeyList)) {
                        val searchKeyList = result.searchKeyList
                        var tips = ""
                        // Joins the keywords with "、"; for example, ["a","b"] becomes "a、b".
                        for ((i,key) in searchKeyList.withIndex()) {
                            tips += key
                            if (i != searchKeyList.size -1)
                                tips += "、"
                        }
                        layoutParam.visibility = View.VISIBLE
                        tips = String.format("没有找到相关商品,为您推荐:\n\"%s\"的搜索结果", tips)
                        param.text = tips
                    } else {
                        layoutParam.visibility = View.GONE
                    }
                } else {
                    // Later page: the loading footer is stopped before the new items are appended.
                    adapter.stopLoading()
                }

                topicItems.addAll(result.list)
                adapter.notifyDataSetChanged()

                //请求活动信息
                val productIds = arrayListOf<Int>()
                for(item in result.list) {
                    productIds.add(item.id)
                }
                // This reply also comes back through updateUI, under the
                // FIND_PRODUCT_SALE_ACTIVITY code.
                ApiClient.getInstance(mActivity).request(HostSet.FIND_PRODUCT_SALE_ACTIVITY, FindProductSaleActivityResult::class.java, this, productIds)
            } else {
                // A failed later page is given back, so the next scroll to the end asks for it again.
                if (startRow > 0) {
                    adapter.stopLoading()
                    startRow -= pageSize
                }
                showTips(data.toString())
            }

        }

        // 商品活动信息
        if (code == HostSet.FIND_PRODUCT_SALE_ACTIVITY.code && status == 1) {
            val productSaleActivityList = (data as FindProductSaleActivityResult).productSaleActivityList
            // For each entry, only the first sale's discountTip is copied, and only onto the first
            // list item with the same id; an entry with no sales is passed over.
            for(item in productSaleActivityList) {
                if (CollectionUtils.isEmpty(item.productSaleList))
                    continue

                for(topicItem in topicItems) {
                    if (topicItem.id == item.id) {
                        topicItem.discountTip = item.productSaleList[0].discountTip
                        break
                    }
                }
            }
            // One refresh after every tip has been copied.
            adapter.notifyDataSetChanged()
        }
    }

}
