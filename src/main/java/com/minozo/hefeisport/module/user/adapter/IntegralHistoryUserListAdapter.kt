/*
 * Feeds a list widget with coupon-use history rows, each showing the product name, the exchange
 * time and the points spent with a leading minus sign. Every row is read from one in-memory list:
 * getCount and getView read it, setData appends to it after an id check, and clear and remove
 * shrink it. None of these methods call notifyDataSetChanged, so the widget only redraws after the
 * adapter is notified.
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
import com.minozo.hefeisport.bean.IntPointCouponInfo

/**
 * 卡券使用记录列表
 */
class IntegralHistoryUserListAdapter(private val mContext: Context) : BaseAdapter() {

    private val mLayoutInflater: LayoutInflater = LayoutInflater.from(mContext)

    /**
     * Backing list behind every read and write here; getData returns this same instance, so a
     * caller holding it sees later changes.
     */
    private var mList = ArrayList<IntPointCouponInfo>()

    private var mOnClickListener: View.OnClickListener? = null

    override fun getCount(): Int {
        return mList.size
    }

    override fun getItem(position: Int): Any {
        return mList[position]
    }

    /**
     * The position doubles as the id, so an item's id shifts when an earlier row is removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    @SuppressLint("SetTextI18n", "ResourceType")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row is reused as is, and only a null convertView is inflated; the texts below
        // are then overwritten for the current position.
        var view = convertView
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.layout_item_user_int_history_list, null)
        }

        val nameView = ExAndroid.getViewHolder(view!!, R.id.tv_next) as TextView//名称
        val timeView = ExAndroid.getViewHolder(view, R.id.tv_title) as TextView//时间
        val integralView = ExAndroid.getViewHolder(view, R.id.tv_sub_title) as TextView//积分

        val itemBean = mList[position]
        nameView.text = itemBean.productName ?: ""
        timeView.text = itemBean.exchangeTimeText ?: ""
        // Points always show as spent: integral 50 gives "-50", and a null integral gives "-0".
        integralView.text = "-" + (itemBean.integral ?: 0)

        return view
    }

    /** 移除所有  */
    fun clear() {
        mList.clear()
    }

    /**
     * Removes the first element that is equal to item under its equals, which is separate from the
     * id match that contains uses.
     */
    fun remove(item: IntPointCouponInfo) {
        mList.remove(item)
    }

    fun getData(): List<IntPointCouponInfo> {
        return mList
    }

    /**
     * Appends rather than replaces, skipping items whose id is already held. Because contains
     * checks the growing list, duplicates within the input are dropped too: held ids [1, 2] plus
     * input [2, 3, 3] gives [1, 2, 3].
     */
    fun setData(list: List<IntPointCouponInfo>) {
        for (childItem in list) {
            if (!contains(childItem)) {
                mList.add(childItem)
            }
        }
    }

    /**
     * Linear scan by id only, so a different object with an equal id counts as present, and
     * setData costs one scan per incoming item.
     */
    fun contains(item: IntPointCouponInfo): Boolean {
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
     * True when position is at or past the end: with 3 items, position 3 or higher gives true, and
     * any negative position gives false.
     */
    fun isIndexOut(position: Int): Boolean {
        return (mList.size - 1) < position
    }
}
