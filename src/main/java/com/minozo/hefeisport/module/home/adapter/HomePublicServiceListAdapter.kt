/*
 * Holds untyped items for the home public-service list and hands out the shared row layout for
 * each position. Items come in through setData, which appends, and go out through clear or remove.
 * The caller must notify the list view after each change.
 */
package com.minozo.hefeisport.module.home.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import com.minozo.hefeisport.R

class HomePublicServiceListAdapter(private val mContext: Context) : BaseAdapter() {

    private val mLayoutInflater = LayoutInflater.from(mContext)
    /**
     * Items are typed as Any, so any object can be added; getItem returns them unchanged.
     */
    private var mList: MutableList<Any> = mutableListOf()
    private var mOnClickListener: View.OnClickListener? = null

    override fun getCount(): Int {
        return mList.size
    }

    override fun getItem(position: Int): Any {
        return mList[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled convertView is returned as it is; otherwise a new row is inflated with no
        // parent.
        val view = convertView ?: mLayoutInflater.inflate(R.layout.layout_item_home_public_service_list, null)


        return view
    }

    fun clear() {
        mList.clear()
    }

    fun remove(item:Any) {
        mList.remove(item)
    }

    fun getData(): List<Any> {
        return mList
    }

    /**
     * Items are added after the existing ones, with no check for duplicates.
     */
    fun setData(list: List<Any>) {
        for (item in list) {
            mList.add(item)
        }
    }

    fun setOnClickListener(listener: View.OnClickListener) {
        mOnClickListener = listener
    }

    /**
     * This is true for any position at or past the size, for example position 0 when the list is
     * empty.
     */
    fun isIndexOut(position: Int): Boolean {
        return mList.size - 1 < position
    }
}
