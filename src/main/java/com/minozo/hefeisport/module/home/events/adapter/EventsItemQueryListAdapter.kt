/*
 * Lists EventMatchInfo entries, one per row, with name, phone, payment state and price. setData
 * appends only entries whose id is not yet held, getData hands out the live backing list, and
 * clear and remove edit it in place. The owner has to call notifyDataSetChanged after any change
 * so the ListView redraws.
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
import com.minozo.hefeisport.bean.EventMatchInfo
import com.minozo.hefeisport.ext.formatOfPrice

/**
 * Listview适配器
 */
class EventsItemQueryListAdapter(private val mContext: Context) : BaseAdapter() {

    private var mList = mutableListOf<EventMatchInfo>()
    private val mLayoutInflater: LayoutInflater = LayoutInflater.from(mContext)
    private var mOnClickListener: View.OnClickListener? = null

    override fun getCount() = mList.size

    override fun getItem(position: Int): Any = mList[position]

    override fun getItemId(position: Int) = position.toLong()

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: mLayoutInflater.inflate(R.layout.layout_item_events_item_query_list, null)

        val tvName: TextView = ExAndroid.getViewHolder(view!!, R.id.tv_name)
        val tvPhone: TextView = ExAndroid.getViewHolder(view, R.id.tv_phone)
        val tvStatus: TextView = ExAndroid.getViewHolder(view, R.id.tv_zhuangtai)
        val tvApply: TextView = ExAndroid.getViewHolder(view, R.id.tv_jin)

        val info = mList[position]
        tvName.text = info.name ?: ""
        tvPhone.text = info.phone ?: ""
        // Only a payment value of 1 reads as paid; 0, any other number or null shows unpaid.
        tvStatus.text = if (info.payment == 1) "已支付" else "未支付"
        // The price is formatted by formatOfPrice after the yuan sign; a null price shows the sign
        // alone.
        tvApply.text = "￥${info.expenses?.formatOfPrice() ?: ""}"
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
    fun remove(item: EventMatchInfo) {
        // Removes the first entry equal to the argument, which may differ from the id match that
        // contains uses.
        mList.remove(item)
    }

    /**
     * 获取Adapter中所有的数据
     */
    fun getData() = mList
    /**
     * 设置加载数据(追加尚未包含的数据)
     * @param list List<EventMatchInfo> 加载数据
     */
    fun setData(list: List<EventMatchInfo>) {
        // Existing entries stay in place and new ones go to the end in batch order, so paging in
        // further results keeps earlier rows stable.
        list.forEach { item: EventMatchInfo ->
            if (!contains(item)) {
                mList.add(item)
            }
        }
    }

    /**
     * 判断数据项目是否已经包含在队列中
     */
    fun contains(item: EventMatchInfo): Boolean {
        // Linear scan comparing ids, so each setData call costs the batch size times the held
        // count.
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
