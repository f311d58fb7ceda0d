/*
 * Shows bookable days as rows, each with a weekday, a date and a count of sessions left. setData
 * appends every given entry without any duplicate check. Reloading with the same list therefore
 * shows each day twice unless clear is called first.
 */
package com.minozo.hefeisport.module.home.stadium.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.torsano.lib.core.utils.ExAndroid
import com.minozo.hefeisport.R
import com.minozo.hefeisport.bean.BookInfo

class StadiumHomeSessionListAdapter : BaseAdapter {

    private val mContext: Context
    private var mLayoutInflater: LayoutInflater
    private var mList: MutableList<BookInfo> = mutableListOf()
    private var mOnClickListener: View.OnClickListener? = null

    constructor(mContext: Context) {
        this.mContext = mContext
        mLayoutInflater = LayoutInflater.from(this.mContext)
    }

    override fun getItem(position: Int): Any {
        return mList[position]
    }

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
            mLayoutInflater.inflate(R.layout.layout_item_stadium_home_session_list, null)

        val tvWeek = ExAndroid.getViewHolder(convertView!!, R.id.tv_time_zhou) as TextView
        val tvDate = ExAndroid.getViewHolder(convertView, R.id.tv_time_nyr) as TextView
        val tvSession = ExAndroid.getViewHolder(convertView, R.id.tv_changci) as TextView

        val item = mList[position]

        // Concatenating with an empty string turns dayOfWeek into text whatever its type.
        tvWeek.text = "" + item.dayOfWeek
        tvDate.text = item.date ?: ""
        // The count follows the fixed label directly with no separator, so a count of 3 gives the
        // label and then 3.
        tvSession.text = "剩余场次" + item.count
        return convertView
    }

    /**
     * 清空数据
     */
    fun clear() = mList.clear()

    /**
     * 被删除
     */
    fun remove(item: BookInfo) {
        mList.remove(item)
    }

    fun getData(): MutableList<BookInfo> = mList

    /**
     * 增加多个item
     */
    fun setData(list: List<BookInfo>) {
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
        // Returns true for any position at or past the list's size. On an empty list, position 0
        // gives -1 < 0, which is true.
        return ((mList.size - 1) < position)
    }
}
