/*
 * Supplies one row per held item, each row being the detail layout as inflated, with nothing from
 * the item bound to it. Only the number of items decides what shows. Items may be of any type, and
 * setData appends them without checking for duplicates, so passing the same list twice doubles the
 * row count.
 */
package com.minozo.hefeisport.module.home.stadium.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import com.minozo.hefeisport.R

class StadiumHomeDetailListAdapter : BaseAdapter {

    private val mContext: Context
    private var mLayoutInflater: LayoutInflater
    private var mList: MutableList<Any> = mutableListOf()
    private var mOnClickListener: View.OnClickListener? = null

    constructor(mContext: Context) {
        this.mContext = mContext
        mLayoutInflater = LayoutInflater.from(this.mContext)
    }

    override fun getItem(position: Int): Any {
        return mList[position]
    }

    /**
     * Ids are positions, so they shift whenever an item is removed or inserted before them.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return mList.size
    }

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        if (convertView == null) convertView =
            mLayoutInflater.inflate(R.layout.layout_item_stadium_home_detail_list, null)

        return convertView!!
    }

    /**
     * 清空数据
     */
    fun clear() = mList.clear()

    /**
     * 被删除
     */
    fun remove(item: Any) {
        // Removes the first item that equals the given one, if there is any.
        mList.remove(item)
    }

    fun getData(): MutableList<Any> = mList

    /**
     * 增加多个item
     */
    fun setData(list: List<Any>) {
        list.forEach {
            mList.add(it)
        }
    }

    /**
     * 点击Item
     */
    fun setOnClickListener(listener: View.OnClickListener) {
        this.mOnClickListener = listener
    }


    /**
     * 没有数据了
     */
    fun isIndexOut(position: Int): Boolean {
        return ((mList.size - 1) < position)
    }
}
