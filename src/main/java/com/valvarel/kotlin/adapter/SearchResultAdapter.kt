/*
 * Picks a layout per item from showType, brand rows or product cells, and on attach installs a
 * span lookup so brand rows fill a whole GridLayoutManager row. The loading flag is only set and
 * read through startLoading, stopLoading and isLoading; nothing else in the adapter uses it.
 */
package com.valvarel.kotlin.adapter

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.valvarel.R
import com.valvarel.kotlin.search.SearchResultFragment
import com.valvarel.model.TopicItem
import com.valvarel.util.CollectionUtils
import com.valvarel.util.DisplayUtil

/**
 * The search results: a brand row across the grid, then a cell per product with its picture,
 * name, price and discount tip.
 */
class SearchResultAdapter(val fragment: SearchResultFragment, private val items: List<TopicItem>) : RecyclerView.Adapter<SearchResultAdapter.ItemHolder>() {

  companion object {
    const val TYPE_BRAND = 1
  }

  private var loading = false

  fun isLoading() = loading

  fun startLoading() {
    loading = true
  }

  fun stopLoading() {
    loading = false
  }

  override fun getItemCount(): Int = items.size

  override fun getItemViewType(position: Int): Int = items[position].showType

  override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
    val manager = recyclerView.layoutManager
    // The layout manager must be set before the adapter is attached, or no lookup is installed.
    if (manager is GridLayoutManager) {
      manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        // With spanCount 2, a brand takes 2 spans and each product 1, so products pair up below
        // it.
        override fun getSpanSize(position: Int) = if (getItemViewType(position) == TYPE_BRAND) manager.spanCount else 1
      }
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder =
      ItemHolder(LayoutInflater.from(parent.context).inflate(
          if (viewType == TYPE_BRAND) R.layout.item_search_brand else R.layout.item_search_product, parent, false))

  override fun onBindViewHolder(holder: ItemHolder, position: Int) {
    val item = items[position]
    DisplayUtil.loadImage(item.firstPic, holder.picture)
    holder.name.text = item.name
    // A layout without that view leaves the holder field null, and ?. skips it.
    holder.price?.text = CollectionUtils.formatPrice(item.price)
    holder.discount?.text = item.discountTip
    // Set both ways because holders are reused between items with and without a tip.
    holder.discount?.visibility = if (TextUtils.isEmpty(item.discountTip)) View.GONE else View.VISIBLE
  }

  class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Cast without a null check, so both layouts need result_pic and result_name.
     */
    val picture = view.findViewById(R.id.result_pic) as ImageView
    val name = view.findViewById(R.id.result_name) as TextView
    val price: TextView? = view.findViewById(R.id.result_price)
    val discount: TextView? = view.findViewById(R.id.result_discount)
  }
}
