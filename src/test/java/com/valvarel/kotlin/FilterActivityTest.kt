/*
 * Robolectric tests of the filter screen reached from a search. Each test searches for a key,
 * clicks the search screen's filter button, and builds FilterActivity from the intent that click
 * started. The tests check the grouped brand and supplier tabs and marking by tap. They also cover
 * the price bands, the checks on typed prices, clearing, and that confirming narrows the search.
 * Field prices appear on the activity as text at a hundred times their value.
 */
package com.valvarel.kotlin

import android.view.View
import android.widget.TextView
import com.valvarel.R
import com.valvarel.ScreenTest
import com.valvarel.kotlin.activities.FilterActivity
import com.valvarel.kotlin.activities.SearchActivity
import com.valvarel.kotlin.search.FilterBrandFragment
import com.valvarel.kotlin.search.FilterPriceFragment
import com.valvarel.model.result.SearchParamVO
import com.valvarel.util.base.EasyMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FilterActivityTest : ScreenTest() {

    private lateinit var search: SearchActivity

    /** Searches for key, then opens the filter screen as the filter button does. */
    private fun openFilter(key: String, vararg filters: com.valvarel.model.SearchFilter): FilterActivity {
        // The key itself goes first as a type -1 filter, so every expected filter list starts with
        // "-1:" and the key.
        search = startSearch(paramsOf(filterOf(-1, key), *filters))
        search.filter.performClick()
        // The click started FilterActivity for a result; its intent is replayed here to build the
        // screen as that click would.
        val started = shadowOf(search).nextStartedActivityForResult
        val activity = Robolectric.buildActivity(FilterActivity::class.java, started.intent).setup().get()
        settle()
        return activity
    }

    /**
     * The two list tabs differ only in their flag argument: 1 lists brands and 2 lists suppliers.
     */
    private fun FilterActivity.brandTab(flag: Int) = supportFragmentManager.fragments
            .filterIsInstance<FilterBrandFragment>().first { it.arguments!!.getInt("flag") == flag }

    private fun FilterActivity.priceTab(): FilterPriceFragment {
        // The price tab is page 2; settle lets the pager create its fragment before the lookup.
        findViewById<android.support.v4.view.ViewPager>(R.id.filter_pager).currentItem = 2
        settle()
        return supportFragmentManager.fragments.filterIsInstance<FilterPriceFragment>().first()
    }

    /** Each row of the tab's list: its name, and for an entry whether it is marked. */
    private fun FilterBrandFragment.rows() = (0 until brandAdapter.count).map {
        val item = brandAdapter.getItem(it)
        // Type 2 rows are initial headers and print bare; entries print as name:mark.
        if (item.getInt("type", 0) == 2) item.getString("name") else "${item.getString("name")}:${item.getBoolean("mark", false)}"
    }

    private fun FilterBrandFragment.tap(name: String) {
        val position = (0 until brandAdapter.count).first { brandAdapter.getItem(it).getString("name") == name }
        // Clicks the row view the adapter builds, so the adapter's own click handling runs, as it
        // would on a real tap.
        brandAdapter.getView(position, null, view as android.view.ViewGroup).performClick()
    }

    private fun FilterActivity.filters() = superParams.filter.map { "${it.type}:${it.value}" }

    @Test
    fun brandsTabGroupsTheResultsBrandsAndATapMarksOrUnmarksOnce() {
        val activity = openFilter("口红")
        val brands = activity.brandTab(1)
        // Each initial is a header row followed by its entries, none marked yet.
        assertEquals(listOf("A", "Aurora:false", "Aster:false", "B", "Bloom:false", "C", "Cedar:false", "E", "Ember:false", "F", "Fjord:false"), brands.rows())
        brands.tap("Aurora")
        brands.tap("Bloom")
        // Each tap adds a type 1 filter after the key's, in tap order.
        assertEquals(listOf("-1:口红", "1:Aurora", "1:Bloom"), activity.filters())
        assertEquals("Aurora:true", brands.rows()[1])
        brands.tap("Aurora")
        // A second tap on a marked entry removes only its filter.
        assertEquals(listOf("-1:口红", "1:Bloom"), activity.filters())
        assertEquals(2, activity.superParams.filter[1].id)
    }

    @Test
    fun suppliersTabGroupsTheResultsSuppliers() {
        val activity = openFilter("口红")
        val suppliers = activity.brandTab(2)
        assertEquals(listOf("G", "Guangzhou Mall:false", "H", "Hangzhou Trade:false", "S", "Shanghai Depot:false"), suppliers.rows())
        suppliers.tap("Shanghai Depot")
        assertEquals(listOf("-1:口红", "2:Shanghai Depot"), activity.filters())
        assertEquals(3, activity.superParams.filter[1].id)
    }

    @Test
    fun priceTabShowsBandsATapFillsMinAndMaxAndClearDropsFilters() {
        // An extra type 4 filter is passed in; the clear below must keep it while dropping the
        // tapped supplier's type 2 filter.
        val activity = openFilter("口红", filterOf(4, "口红", 1))
        activity.brandTab(2).tap("Guangzhou Mall")
        val price = activity.priceTab()
        val cells = texts(price.priceContainer)
        assertEquals(listOf("¥0 ~ 80", "¥80 ~ 120", "¥120 ~ 130", "¥130以上"), cells)
        // Bands sit two to a row, so row 0's right cell is the 80 to 120 band.
        price.view!!.findViewById<View>(R.id.filter_price_container).let { (it as android.view.ViewGroup).getChildAt(0) }
                .findViewById<TextView>(R.id.filter_price_right).performClick()
        assertEquals("80", price.minPriceEdit.text.toString())
        assertEquals("120", price.maxPriceEdit.text.toString())
        // The fields hold the band's numbers; the activity holds a hundred times them, as text.
        assertEquals("8000" to "12000", activity.minPrice to activity.maxPrice)

        price.view!!.findViewById<View>(R.id.filter_price_clear).performClick()
        assertEquals("" to "", price.minPriceEdit.text.toString() to price.maxPriceEdit.text.toString())
        assertEquals("" to "", activity.minPrice to activity.maxPrice)
        // Clear empties both fields and both activity prices and removes the supplier filter,
        // leaving the key's filter and the type 4 one.
        assertEquals(listOf("-1:口红", "4:口红"), activity.filters())
    }

    @Test
    fun typedPricesAreChecked() {
        val price = openFilter("口红").priceTab()
        val activity = price.fActivity
        price.maxPriceEdit.setText("100")
        // A minimum above the maximum already set is reset to 0.
        price.minPriceEdit.setText("200")
        assertEquals("0", price.minPriceEdit.text.toString())
        assertEquals("0" to "10000", activity.minPrice to activity.maxPrice)
        price.minPriceEdit.setText("50")
        assertEquals("5000", activity.minPrice)
        price.maxPriceEdit.setText("")
        assertEquals("-1", activity.maxPrice)
        // Row 1's right cell is the open-ended top band: it sets the minimum to 13000 and empties
        // the maximum field.
        price.view!!.findViewById<View>(R.id.filter_price_container).let { (it as android.view.ViewGroup).getChildAt(1) }
                .findViewById<TextView>(R.id.filter_price_right).performClick()
        assertEquals("" to "13000", price.maxPriceEdit.text.toString() to activity.minPrice)
        price.maxPriceEdit.setText("12345678901")
        price.minPriceEdit.setText("12345678901")
        // An 11-digit entry ends as 1234567 times 100 on both sides.
        assertEquals("123456700" to "123456700", activity.minPrice to activity.maxPrice)
    }

    @Test
    fun confirmHandsThePriceBackAndTheSearchNarrows() {
        val activity = openFilter("口红")
        activity.brandTab(1).tap("Aurora")
        activity.minPrice = "10000"
        activity.maxPrice = "-1"
        // Confirm finishes with result code 1 and returns the params under r_params, where price
        // is a type 3 filter valued "min,max".
        activity.findViewById<View>(R.id.filter_confirm).performClick()
        assertTrue(activity.isFinishing)
        val shadow = shadowOf(activity)
        assertEquals(1, shadow.resultCode)
        val params = shadow.resultIntent.getParcelableExtra<SearchParamVO>("r_params")!!
        assertEquals(listOf("-1:口红", "1:Aurora", "3:10000,-1"), params.filter.map { "${it.type}:${it.value}" })

        assertFalse(search.filter.isSelected)
        // Delivers that result to the search screen as the framework would, then settles so its
        // new search can return.
        shadowOf(search).receiveResult(android.content.Intent(search, FilterActivity::class.java), 1, shadow.resultIntent)
        settle()
        // The filter button turns selected once the filtered search comes back, and only one item
        // matches.
        assertTrue(search.filter.isSelected)
        assertEquals(listOf("丝绒口红"), search.results().names())
    }

    @Test
    fun openedAgainShowsTheMarksAndPricesOfTheSearch() {
        // Filters already on the search, a brand and a price with no maximum, preload the tabs.
        val activity = openFilter("口红", filterOf(1, "Aster", 7), filterOf(3, "8000,-1"))
        assertEquals(listOf("A", "Aster:true"), activity.brandTab(1).rows())
        val price = activity.priceTab()
        assertEquals("80" to "", price.minPriceEdit.text.toString() to price.maxPriceEdit.text.toString())
        assertEquals("8000" to "-1", activity.minPrice to activity.maxPrice)
        activity.findViewById<View>(R.id.filter_confirm).performClick()
        val params = shadowOf(activity).resultIntent.getParcelableExtra<SearchParamVO>("r_params")!!
        assertEquals(listOf("-1:口红", "1:Aster", "3:8000,-1"), params.filter.map { "${it.type}:${it.value}" })
    }
}
