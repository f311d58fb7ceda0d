/*
 * Adapts rows held in an ExRowRepo to a RecyclerView, where subclasses add and remove rows by
 * string id. Count, view type and binding all look up the row at a position and cast it to
 * ExRowRecyclerView, so a row of any other kind makes those casts throw. Holder creation asks the
 * repository for the entry matching the view type.
 */
package com.torsano.lib.core.row

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

abstract class ExRowRecyclerViewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected var mContext: Context
    protected var mExRowRepo: ExRowRepo

    constructor(mContext: Context) : super() {
        this.mContext = mContext
        mExRowRepo = ExRowRepo.newInstance()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return mExRowRepo.getViewHolder(viewType).getViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = mExRowRepo.getRow<ExRowBaseView>(position) as ExRowRecyclerView
        view.onBindViewHolder(holder, position)
    }

    override fun getItemCount(): Int {
        return mExRowRepo.count
    }

    override fun getItemViewType(position: Int): Int {
        val view = mExRowRepo.getRow<ExRowBaseView>(position) as ExRowRecyclerView
        return view.viewType
    }

    /**
     * Item ids equal positions, so an id moves to another row when rows are inserted or removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * 增加一个行数据
     *
     * @param id 此Item的ID
     */
    protected fun addRow(id: String, index: Int, row: ExRowRecyclerView) {
        // An index of -1 means append to the end; any other index is passed to the repository's
        // add.
        if (index == -1) {
            mExRowRepo.addLast(id, row)
        } else {
            mExRowRepo.add(id, index, row)
        }
    }

    protected fun addLastRow(id: String, row: ExRowRecyclerView): Int {
        return mExRowRepo.addLast(id, row)
    }

    /**
     * 删除一个行数据
     */
    protected fun removeRow(id: String): Int {
        return mExRowRepo.remove(id)
    }
}
