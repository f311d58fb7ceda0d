/*
 * Lists EventsFieldInfo entries, one per row, with the comment as the title text. setData appends
 * only entries whose id is not already held, and the other mutators change the list in place
 * without redrawing, so the owner calls notifyDataSetChanged afterwards.
 */
package com.minozo.hefeisport.module.home.events.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.torsano.lib.core.utils.ExAndroid
import com.minozo.hefeisport.R
import com.minozo.hefeisport.bean.EventsFieldInfo

/**
 * Listview适配器
 */
class EventsSubFieldInfoListAdapter(private val mContext: Context) : BaseAdapter() {

    private var mList = mutableListOf<EventsFieldInfo>()
    private val mLayoutInflater: LayoutInflater = LayoutInflater.from(mContext)
    private var mOnClickListener: View.OnClickListener? = null

    override fun getCount() = mList.size

    override fun getItem(position: Int): Any = mList[position]

    override fun getItemId(position: Int) = position.toLong()

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: mLayoutInflater.inflate(R.layout.layout_item_events_sub_filed_item_look_list, null)

        val tvTitle: TextView = ExAndroid.getViewHolder(view!!, R.id.tv_title)
        val tvBackground: TextView = ExAndroid.getViewHolder(view, R.id.tv_background)

        val info = mList[position]
        // A null comment shows an empty title.
        tvTitle.text = info.comment ?: ""
        return view
    }

    /**
     * 清空数据
     */
    fun clear() {
        mList.clear()
    }

    /**
     * 删除数据
     */
    fun remove(item: EventsFieldInfo) {
        // Removes by equality, not by id.
        mList.remove(item)
    }

    /**
     * 获取Adapter中所有的数据
     */
    fun getData() = mList
    /**
     * 设置加载数据(追加尚未包含的数据)
     * @param list List<EventsFieldInfo> 加载数据
     */
    fun setData(list: List<EventsFieldInfo>) {
        // Appends in batch order and skips ids already present, including an id repeated later in
        // the same batch.
        list.forEach { item: EventsFieldInfo ->
            if (!contains(item)) {
                mList.add(item)
            }
        }
    }

    /**
     * 判断数据项目是否已经包含在队列中
     */
    fun contains(item: EventsFieldInfo): Boolean {
        // Compares ids only, so two entries with the same id but different content count as the
        // same entry.
        mList.forEach {
            if (item.id == it.id) return true
        }
        return false
    }

    /**
     * 设置点击事件
     * @param listener View.OnClickListener
     */
    fun setOnClickListener(listener: View.OnClickListener) {
        mOnClickListener = listener
    }

    /**
     * 判断index是否越界
     * @param position Int
     */
    fun isIndexOut(position: Int) = mList.size - 1 < position
}
