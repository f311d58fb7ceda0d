/*
 * Lists the booked venue sessions on an order detail page, each row showing sport type, field
 * name, date and a begin-to-end time range with a label in front. Items are held in one list that
 * setData extends while skipping any stadiumTicketId already present, and clear and remove trim
 * it. getView reads that list by position. No method here notifies the widget of changes.
 */
package com.minozo.hefeisport.module.user.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.torsano.lib.core.utils.ExAndroid
import com.minozo.hefeisport.R
import com.minozo.hefeisport.bean.OrderFieldInfo

/**
 * 订单管理-订单详情-场馆场次
 */
class OrderDetailOfStadiumListAdapter(private val mContext: Context) : BaseAdapter() {

    private val mLayoutInflater: LayoutInflater = LayoutInflater.from(mContext)

    /**
     * Backing list; getData returns it directly, so outside edits change what getView draws.
     */
    private var mList = ArrayList<OrderFieldInfo>()

    private var mOnClickListener: View.OnClickListener? = null

    override fun getCount(): Int {
        return mList.size
    }

    override fun getItem(position: Int): Any {
        return mList[position]
    }

    /**
     * Position stands in for the id, so it does not follow stadiumTicketId.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    @SuppressLint("SetTextI18n", "ResourceType")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        if (view == null) {
            // Only a null convertView is inflated; recycled rows are refilled below.
            view = mLayoutInflater.inflate(R.layout.layout_item_user_order_detail_stadium_list, null)
        }

        val sportTypeView = ExAndroid.getViewHolder(view!!, R.id.tv_info_001) as TextView//项目
        val fieldNameView = ExAndroid.getViewHolder(view, R.id.tv_info_002) as TextView//场地
        val dateView = ExAndroid.getViewHolder(view, R.id.tv_info_003) as TextView//日期
        val timeView = ExAndroid.getViewHolder(view, R.id.tv_info_004) as TextView//时间

        val itemBean = mList[position]
        // Each label stays even when its value is null, so a missing sport type shows just the
        // label.
        sportTypeView.text = "项目：" + (itemBean.sportType ?: "")
        fieldNameView.text = "场地：" + (itemBean.fieldName ?: "")
        dateView.text = "日期：" + (itemBean.resourceDate ?: "")
        // Begin 09:00 and end 10:00 give "时间：09:00-10:00"; if both are null the row reads "时间：-".
        timeView.text = "时间：" + (itemBean.beginTime ?: "") + "-" + (itemBean.endTime ?: "")

        return view
    }

    /** 移除所有  */
    fun clear() {
        mList.clear()
    }

    fun remove(item: OrderFieldInfo) {
        mList.remove(item)
    }

    fun getData(): List<OrderFieldInfo> {
        return mList
    }

    /**
     * Duplicate detection uses stadiumTicketId, not id: held [A] plus input [A, B] with distinct
     * ticket ids adds only B.
     */
    fun setData(list: List<OrderFieldInfo>) {
        for (childItem in list) {
            if (!contains(childItem)) {
                mList.add(childItem)
            }
        }
    }

    /**
     * Linear match on stadiumTicketId; an empty list returns false.
     */
    fun contains(item: OrderFieldInfo): Boolean {
        for (i in mList.indices) {
            if (item.stadiumTicketId == mList[i].stadiumTicketId) {
                return true
            }
        }
        return false
    }

    fun setOnClickListener(listener: View.OnClickListener) {
        this.mOnClickListener = listener
    }

    /**
     * True for positions past the last index, false for any negative position.
     */
    fun isIndexOut(position: Int): Boolean {
        return (mList.size - 1) < position
    }
}
