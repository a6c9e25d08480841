/*
 * Reads the search params passed under EXTRA_PARAMS, splits any price filter's "min,max" value
 * into minPrice and maxPrice, and shows three tabs: two FilterBrandFragment pages with flag 1 and
 * 2, then a price page. superParams is changed in place; on confirm its price filter is rebuilt
 * from the two strings and the whole object goes back in the result Intent under "r_params".
 */
package com.valvarel.kotlin.activities

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.View
import com.valvarel.R
import com.valvarel.kotlin.search.FilterBrandFragment
import com.valvarel.kotlin.search.FilterPriceFragment
import com.valvarel.model.SearchFilter
import com.valvarel.model.result.SearchParamVO
import com.valvarel.ui.base.BaseActivity

/**
 * Brand, supplier and price filters of a search result. Confirm hands the changed params back to
 * the search screen with result code 1.
 */
class FilterActivity : BaseActivity() {

    companion object {
        const val EXTRA_RESULT = "extra_result"
        const val EXTRA_PARAMS = "extra_params"
    }

    lateinit var superParams: SearchParamVO
    // Prices in fen; "" is none, and a maxPrice of "-1" no upper bound.
    var minPrice = ""
    var maxPrice = ""

    override fun mainCode(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_filter)
        // The !! ends the activity with an exception if the extra is missing.
        superParams = intent.getParcelableExtra(EXTRA_PARAMS)!!
        val price = superParams.filter.find { it.type == SearchActivity.TYPE_PRICE }
        if (price != null) {
            // Only the first price filter is read. "1000,5000" gives 1000 and 5000; "1000" alone
            // gives min 1000 and an empty max, since substringAfter falls back to "" when there is
            // no comma.
            minPrice = price.value.substringBefore(",")
            maxPrice = price.value.substringAfter(",", "")
        }

        val titles = arrayOf("品牌", "供应商", "价格")
        val pager = findViewById<ViewPager>(R.id.filter_pager)
        pager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getCount() = titles.size

            override fun getPageTitle(position: Int) = titles[position]

            override fun getItem(position: Int): Fragment = if (position < 2) {
                FilterBrandFragment().apply { arguments = Bundle().apply { putInt("flag", position + 1) } }
            } else FilterPriceFragment()
        }
        findViewById<TabLayout>(R.id.filter_tabs).setupWithViewPager(pager)
        findViewById<View>(R.id.filter_confirm).setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        // Removing first makes the new price replace any old one; with both bounds empty none
        // remains. Min "" and max "5000" gives ",5000".
        superParams.filter.removeAll { it.type == SearchActivity.TYPE_PRICE }
        if (!TextUtils.isEmpty(minPrice) || !TextUtils.isEmpty(maxPrice)) {
            val price = SearchFilter()
            price.type = SearchActivity.TYPE_PRICE
            price.value = "$minPrice,$maxPrice"
            superParams.filter.add(price)
        }
        setResult(1, Intent().putExtra("r_params", superParams))
        finish()
    }

    override fun updateUI(`object`: Any?, code: Int, type: Int) {
    }
}
