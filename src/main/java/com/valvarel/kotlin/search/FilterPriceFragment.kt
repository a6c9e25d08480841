/*
 * Lets the user set a price range for the search, either by typing into two edit boxes or by
 * tapping preset ranges taken from the search result. FilterActivity keeps prices as strings 100
 * times the shown value, so values are divided by 100 for display and multiplied by 100 on input.
 * mainCode restores the activity's current min and max into the edits and adds watchers that write
 * each edit back to the activity. It also wires the clear button and then builds the preset rows.
 * Tapping a preset fills the edits, and the watchers then store the new values.
 */
package com.valvarel.kotlin.search

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.valvarel.R
import com.valvarel.kotlin.activities.FilterActivity
import com.valvarel.model.Filter
import com.valvarel.model.result.SearchResult
import com.valvarel.ui.base.BaseFragment

class FilterPriceFragment : BaseFragment(), View.OnClickListener {

    lateinit var priceContainer: LinearLayout
    lateinit var minPriceEdit: EditText
    lateinit var maxPriceEdit: EditText
    lateinit var fActivity: FilterActivity

    //清除筛选
    fun clearPrices() {
        // Clearing fires the text watchers, which set the activity's minPrice to "" and maxPrice
        // to "-1".
        minPriceEdit.text.clear()
        maxPriceEdit.text.clear()
    }

    //组装item条目
    fun buildPriceItems() {
        val searchResult: SearchResult = activity!!.intent.getParcelableExtra(FilterActivity.EXTRA_RESULT)
        val items = arrayListOf<Pair<Filter, Filter?>>()
        if (searchResult.priceList != null) {
            // Presets are paired two per row: indexes 0 and 1 form the first row, 2 and 3 the
            // next; with five presets the last row holds index 4 alone with a null right side.
            for ((index, p) in searchResult.priceList.withIndex()) {
                if (index % 2 == 0) {
                    items.add(Pair(p, if ((index + 1) >= searchResult.priceList.size) null else searchResult.priceList[index + 1]))
                }
            }
        }

        for (row in items) {
            val view = LayoutInflater.from(activity)
                    .inflate(R.layout.view_filter_prices, null)
            val leftTextView: TextView = view.findViewById(R.id.filter_price_left)
            leftTextView.setOnClickListener(this)
            val rightTextView: TextView = view.findViewById(R.id.filter_price_right)
            rightTextView.setOnClickListener(this)

            val leftMin = row.first.value1 / 100
            val leftMax = row.first.value2 / 100
            // The shown range is kept as the tag so onClick can fill the edits from it.
            leftTextView.tag = Pair(leftMin, leftMax)
            // A max of 0 or below marks an open range, e.g. min 500 and max 0 show "¥500以上".
            leftTextView.text = "¥$leftMin" + (if (leftMax > 0) " ~ " + leftMax else "以上")
            if (row.second != null) {
                val rightMin = row.second!!.value1 / 100
                val rightMax = row.second!!.value2 / 100
                rightTextView.tag = Pair(rightMin, rightMax)
                rightTextView.text = "¥$rightMin" + (if (rightMax > 0) " ~ " + rightMax else "以上")
            }
            else {
                // INVISIBLE still takes up layout space, unlike GONE.
                rightTextView.visibility = View.INVISIBLE
            }

            // Rows are appended to the container, so each call adds a full set.
            priceContainer.addView(view)
        }

    }

    override fun mainCode(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root: View? = inflater?.inflate(R.layout.fragment_filter_price, container, false)
        fActivity = activity as FilterActivity

        priceContainer = root?.findViewById<View>(R.id.filter_price_container) as LinearLayout
        minPriceEdit = root?.findViewById<View>(R.id.filter_edit_left) as EditText
        if (!TextUtils.isEmpty(fActivity.minPrice)) {
            // The stored value is 100 times the shown one, e.g. "5000" shows 50.
            minPriceEdit.setText((fActivity.minPrice.toInt() / 100).toString())
        }
        maxPriceEdit = root?.findViewById<View>(R.id.filter_edit_right) as EditText
        if (!TextUtils.isEmpty(fActivity.maxPrice)) {
            // A negative max, such as the "-1" the max watcher writes for an empty edit, means no
            // upper bound and leaves the edit empty.
            maxPriceEdit.setText(
                    if(fActivity.maxPrice.toInt() < 0) "" else
                        (fActivity.maxPrice.toInt() / 100).toString()
            )
        }
        val clearPrice = root?.findViewById<View>(R.id.filter_price_clear) as TextView

        minPriceEdit.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!TextUtils.isEmpty(s)) {
                    // The edits take at most seven digits, so the value times 100 stays an Int.
                    val left = s.toString().toInt()
                    //最大金额学不用输入或则比左边大
                    if (TextUtils.isEmpty(maxPriceEdit.text.toString())
                        || left <= maxPriceEdit.text.toString().toInt()) {
                        // e.g. typing 50 stores "5000".
                        fActivity.minPrice = (left * 100).toString()
                    }
                    else {
                        // A min above the typed max is reset: with max 100, typing 150 stores "0".
                        // Setting the text runs this watcher again with "0", which then passes the
                        // check.
                        minPriceEdit.setText("0")
                        fActivity.minPrice = "0"
                    }
                }
                else {
                    // An empty min edit means no lower bound.
                    fActivity.minPrice = ""
                }
            }

        })

        maxPriceEdit.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {


            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!TextUtils.isEmpty(s)) {
                    // Unlike the min watcher, the max is not checked against the min.
                    val right = s.toString().toInt()
                    fActivity.maxPrice = (right * 100).toString()
                }
                else {
                    // "-1" marks no upper bound, which mainCode reads back as an empty edit.
                    fActivity.maxPrice = "-1"
                }
            }

        })

        clearPrice.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                //清除价格筛选
                maxPriceEdit.text.clear()
                minPriceEdit.text.clear()
                minPriceEdit.requestFocus()

                //清除类型为1到3的筛选条件
                val filters = fActivity.superParams.filter
                    .filter {
                        // Types 1 to 3 include brand (1) and supplier (2), the types
                        // FilterBrandFragment saves.
                        it.type in 1..3
                    }
                // The matches are first copied into a separate list, so the shared list is not
                // changed while it is being searched.
                for (filter in filters) {
                    fActivity.superParams.filter.remove(filter)
                }

                // These are set after the clears because clearing the edits runs the watchers,
                // which leave maxPrice at "-1"; these lines then set both to "".
                fActivity.minPrice = ""
                fActivity.maxPrice = ""
            }

        })

        buildPriceItems()

        return root
    }

    //选择价格
    override fun onClick(v: View?) {
        // Each view that uses this listener is a preset cell whose tag is the Pair set in
        // buildPriceItems.
        val price = v?.tag as Pair<*, *>
        //是否是“以上”
        if (price.second.toString().toInt() <= 0) {
            maxPriceEdit.text.clear()
        }
        else {
            maxPriceEdit.setText(price.second.toString())
        }
        // The min is set after the max, so the min watcher compares against the new max.
        minPriceEdit.setText(price.first.toString())
    }

    override fun updateUI(content: Any?, code: Int, errNo: Int) {
    }

}
