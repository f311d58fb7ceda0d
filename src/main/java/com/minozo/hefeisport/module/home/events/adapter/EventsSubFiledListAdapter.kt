package com.minozo.hefeisport.module.home.events.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.torsano.lib.core.utils.ExAndroid
import com.minozo.hefeisport.R
import com.minozo.hefeisport.bean.EventsFiledInfo

/**
 * 报名字段 Listview适配器 (可编辑): each row shows a field's label and its current value. A click on
 * the value (tv_content, tagged under R.id.tv_content with the field) goes to the listener set by
 * setOnClickListener, which picks a new value.
 */
class EventsSubFiledListAdapter(private val mContext: Context) : BaseAdapter() {

    var data: MutableList<EventsFiledInfo> = mutableListOf()
    private val mLayoutInflater: LayoutInflater = LayoutInflater.from(mContext)
    private var mOnClickListener: View.OnClickListener? = null

    override fun getCount() = data.size

    override fun getItem(position: Int): Any = data[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: mLayoutInflater.inflate(R.layout.layout_item_events_sub_filed_item_list, parent, false)
        val tvTitle: TextView = ExAndroid.getViewHolder(view, R.id.tv_title)
        val tvContent: TextView = ExAndroid.getViewHolder(view, R.id.tv_content)

        val info = data[position]
        tvTitle.text = info.comment ?: ""
        tvContent.text = info.appContent ?: ""
        tvContent.setTag(R.id.tv_content, info)
        tvContent.setOnClickListener { mOnClickListener?.onClick(it) }
        return view
    }

    /**
     * 设置点击事件
     */
    fun setOnClickListener(listener: View.OnClickListener) {
        mOnClickListener = listener
    }
}
