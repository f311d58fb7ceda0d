/*
 * Feeds a ListView-style widget with coupon rows, each showing a price, a name and a selected or
 * unselected icon. setData and the data property append to one internal list and skip any coupon
 * whose id is already present. clear and remove shrink that list. A tap on a row's icon goes to
 * the single listener given to setOnClickListener. The tapped coupon is attached to the view as a
 * tag, so one listener can serve every row.
 */
package com.minozo.hefeisport.module.home.stadium.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.torsano.lib.core.utils.ExAndroid
import com.minozo.hefeisport.R
import com.minozo.hefeisport.bean.CouponInfo
import com.minozo.hefeisport.ext.formatOfPrice

class StadiumCouponListAdapter : BaseAdapter {

    private val mContext: Context
    private var mLayoutInflater: LayoutInflater
    private var mList: MutableList<CouponInfo> = mutableListOf()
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

    @SuppressLint("SetTextI18n", "ResourceType")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        if (convertView == null) convertView =
            mLayoutInflater.inflate(R.layout.layout_item_coupon_list, null)

        // The `!!` holds because the branch above fills convertView when it was null.
        val tvShowTip = ExAndroid.getViewHolder(convertView!!, R.id.tv_show_tip) as TextView
        val tvVoucherName = ExAndroid.getViewHolder(convertView, R.id.tv_name) as TextView
        val ivSelect = ExAndroid.getViewHolder(convertView, R.id.ic_select) as ImageView

        val item = mList[position]
        // If formatOfPrice returns null, the row shows the currency sign alone.
        tvShowTip.text = "￥" + (formatOfPrice(item.price.toInt()) ?: "")
        tvVoucherName.text = item.voucherName ?: ""
        // appSelect must be non-null here, since the `!!` throws otherwise.
        if (item.appSelect!!) {
            ivSelect.setImageResource(R.drawable.icon_coupon_sel)
        } else {
            ivSelect.setImageResource(R.drawable.icon_coupon_nor)
        }

        // A fresh listener is attached on every bind, so a recycled row always reports the coupon
        // it shows now rather than the one it showed before.
        ivSelect.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The tag key is the icon's own id, so the receiving listener reads the coupon
                // back with getTag(R.id.ic_select).
                v.setTag(R.id.ic_select, item)
                mOnClickListener?.onClick(v)
            }
        })
        return convertView
    }

    /**
     * 清空数据
     */
    fun clear() = mList.clear()

    /**
     * 被删除
     */
    fun remove(item: CouponInfo) {
        mList.remove(item)
    }

    /**
     * The getter hands out the live internal list, and the setter appends rather than replaces.
     */
    var data: List<CouponInfo>
        @JvmName("dataOf") get() = getData()
        @JvmName("dataTo") set(list) = setData(list)

    fun getData(): MutableList<CouponInfo> = mList

    /**
     * 增加多个item
     */
    fun setData(list: List<CouponInfo>) {
        list.forEach {
            if (!contains(it)) mList.add(it)
        }
    }

    /**
     * 是否包含
     */
    fun contains(item: CouponInfo): Boolean {
        mList.forEach {
            if (item.id == it.id) {
                return true
            }
        }
        return false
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
