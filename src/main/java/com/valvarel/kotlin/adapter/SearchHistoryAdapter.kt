/*
 * Shows the search screen as a list of rows, each a Pair of view type and payload: history
 * strings, tag text, a map of hot terms, or the clear row. Taps go back to the fragment. History
 * rows and hot tags call startSearch, hot tags save the term to SearchHistory first, and the clear
 * row calls clearHistory. The view type comes straight from the pair, so payloads must match the
 * type the caller chose.
 */
package com.valvarel.kotlin.adapter

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.RecyclerView.ViewHolder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valvarel.R
import com.valvarel.kotlin.search.SearchHistoryFragment
import com.valvarel.util.SearchHistory
import com.valvarel.util.base.EasyMap
import me.next.tagview.TagCloudView

/**
 * 搜索历史显示
 */
class SearchHistoryAdapter(private val data: List<Pair<Int, Any?>>, val fragment: SearchHistoryFragment) : RecyclerView.Adapter<ViewHolder>() {

  companion object {
    /**
     * These values are matched against Pair.first in onCreateViewHolder; clearType or any unknown
     * value gets a ClearHolder.
     */
    public val historyType = 0
    public val clearType = 1

    public val hotType = 2

    public val tagType = 3
  }

  override fun getItemCount(): Int {
    return data.size
  }

  // 数据
  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    val item = data[position].second

    if (holder is HistoryHolder) {
      // 历史数据
      if (item is String) {
        holder.historyText.text = item
        holder.itemView.setOnClickListener {
          fragment.startSearch(item)
        }
      }

    } else if (holder is TagHolder) {
      // 显示标签

      (holder.itemView as TextView).text = item.toString()

    } else if(holder is HotTagsHolder) {

      // The payload is expected to hold a "terms" list of maps with a "name" key; the names, in
      // order, become the tags, so a tag's click position indexes straight into list.
      if (item is EasyMap) {

        val list = ArrayList<String>()
        val terms = item.getList<EasyMap>("terms")
        for (term in terms) {
          list.add(term.getString("name"))
        }
        holder.hotTags.setTags(list)
        holder.hotTags.setOnTagClickListener(object : TagCloudView.OnTagClickListener {
          override fun onTagClick(position: Int) {
            // 保存
            SearchHistory(fragment.activity).save(list[position])
            fragment.startSearch(list[position])
          }

        })
      }

    } else {
      // 最后一个清掉历史
      holder.itemView.setOnClickListener { fragment.clearHistory() }
    }
  }

  override fun getItemViewType(position: Int): Int {
    // The first element of the pair is returned unchanged as the view type.
    return data[position].first
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    if (viewType == hotType) {
      return HotTagsHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_history_hot, parent, false))
    } else if (viewType == tagType) {
      return TagHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_history_tag, parent, false))
    } else if (viewType == historyType) {
      return HistoryHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_search_history, parent, false))
    } else {
      // The clear row is inflated for every view type not matched above.
      return ClearHolder(parent, LayoutInflater.from(parent.context).inflate(R.layout.view_search_clear, parent, false))
    }

  }

  inner class HistoryHolder(view: View) : ViewHolder(view) {
    val historyText = view.findViewById(R.id.search_history_text) as TextView
  }

  inner class TagHolder(view: View) : ViewHolder(view) {
  }

  inner class HotTagsHolder(view: View):ViewHolder(view) {
    val hotTags = view.findViewById(R.id.hot_tag) as TagCloudView
  }

  class ClearHolder(private val group: ViewGroup, view: View) : ViewHolder(view) {
  }
}
