/*
 * Builds a plain vertical RecyclerView in code and gives PublishAdapter this fragment and the data
 * list, which starts with a single empty ShareContent row. updatePicture edits a row in place and
 * redraws only that row.
 */
package com.valvarel.kotlin.search

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valvarel.kotlin.adapter.PublishAdapter
import com.valvarel.model.ShareContent
import com.valvarel.ui.base.BaseFragment

/**
 * The post editor: the text head, then picture and goods rows.
 */
class PublishFragment : BaseFragment() {

    val data = arrayListOf(ShareContent())
    lateinit var adapter: PublishAdapter

    override fun mainCode(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // activity!! throws if the fragment is not attached.
        val recycler = RecyclerView(activity!!)
        recycler.layoutManager = LinearLayoutManager(activity)
        adapter = PublishAdapter(this, data)
        recycler.adapter = adapter
        return recycler
    }

    /**
     * The row at position shows the local picture at path.
     */
    fun updatePicture(position: Int, path: String) {
        // position must index data; clearing picUrl leaves localUrl as the row's only picture
        // source.
        data[position].data.localUrl = path
        data[position].data.picUrl = null
        adapter.notifyItemChanged(position)
    }

    override fun updateUI(content: Any?, code: Int, errNo: Int) {
    }
}
