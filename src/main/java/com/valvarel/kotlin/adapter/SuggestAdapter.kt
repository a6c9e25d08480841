/*
 * One view type and an anonymous holder, since each row is just the TextView root of item_suggest;
 * the click handler takes its Context from the tapped view.
 */
package com.valvarel.kotlin.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.valvarel.R
import com.valvarel.kotlin.activities.SearchActivity
import com.valvarel.util.SearchHistory

/**
 * A row per suggested word. A tap saves the word to the history and, on the search screen,
 * searches for it.
 */
class SuggestAdapter(private val list: List<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  companion object {
    val itemType = 0
  }

  override fun getItemCount(): Int = list.size

  override fun getItemViewType(position: Int): Int = itemType

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
      object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_suggest, parent, false)) {}

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val word = list[position]
    (holder.itemView as TextView).text = word
    holder.itemView.setOnClickListener {
      val context = it.context
      // Saving comes first, so the word enters the history even when the host is not a
      // SearchActivity and no search follows.
      SearchHistory(context).save(word)
      if (context is SearchActivity) {
        context.getSuggestFragment().startSearch(word)
      }
    }
  }
}
