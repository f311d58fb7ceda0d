/*
 * Backs the user points ledger list: each row shows the channel text, the creation time and a
 * signed point amount whose sign comes from the item's type. Items live in one list that setData
 * grows while skipping already-held ids, and clear and remove shrink it. getView reads that list
 * by position, so any change must be followed by notifyDataSetChanged before the widget shows it.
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
import com.minozo.hefeisport.bean.IntPointInfo

/**
 * 用户积分流水列表
 */
class IntegralPointsUserListAdapter(private val mContext: Context) : BaseAdapter() {

    private val mLayoutInflater: LayoutInflater = LayoutInflater.from(mContext)

    /**
     * Single source for getCount, getItem and getView; getData exposes this live list rather than
     * a copy.
     */
    private var mList = ArrayList<IntPointInfo>()

    private var mOnClickListener: View.OnClickListener? = null

    override fun getCount(): Int {
        return mList.size
    }

    override fun getItem(position: Int): Any {
        return mList[position]
    }

    /**
     * Position-based ids are not stable across removals or inserts.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    @SuppressLint("SetTextI18n", "ResourceType")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        if (view == null) {
            // Inflated only when no recycled row is passed in; reused rows keep their layout and
            // only get new texts.
            view = mLayoutInflater.inflate(R.layout.layout_item_user_int_points_list, null)
        }

        val channelView = ExAndroid.getViewHolder(view!!, R.id.tv_next) as TextView//渠道
        val timeView = ExAndroid.getViewHolder(view, R.id.tv_title) as TextView//时间
        val integralView = ExAndroid.getViewHolder(view, R.id.tv_sub_title) as TextView//积分

        val itemBean = mList[position]
        channelView.text = itemBean.channelText ?: ""
        timeView.text = itemBean.createdTimeText ?: ""
        // Type 0 marks a gain and any other type a deduction: type 0 with integral 30 shows "+30",
        // and type 1 with integral 20 shows "-20". A null integral shows the sign followed by 0.
        integralView.text = "" + (if (itemBean.type == 0) {
            "+"
        } else {
            "-"
        }) + "" + (itemBean.integral ?: 0)

        return view
    }

    /** 移除所有  */
    fun clear() {
        mList.clear()
    }

    fun remove(item: IntPointInfo) {
        mList.remove(item)
    }

    fun getData(): List<IntPointInfo> {
        return mList
    }

    /**
     * Merges the input into the held list in order, adding only ids not yet present, including ids
     * added earlier in the same call.
     */
    fun setData(list: List<IntPointInfo>) {
        for (childItem in list) {
            if (!contains(childItem)) {
                mList.add(childItem)
            }
        }
    }

    /**
     * Matches on id alone and stops at the first hit, returning false for an empty list.
     */
    fun contains(item: IntPointInfo): Boolean {
        for (i in mList.indices) {
            if (item.id == mList[i].id) {
                return true
            }
        }
        return false
    }

    fun setOnClickListener(listener: View.OnClickListener) {
        this.mOnClickListener = listener
    }

    /**
     * With size 0, every position from 0 up counts as out of range.
     */
    fun isIndexOut(position: Int): Boolean {
        return (mList.size - 1) < position
    }
}
