/*
 * Backs a list view of coupons bought with points, showing each product's image, name and point
 * cost. Each row has an exchange button that passes the row's IntPointCouponInfo, as a tag, to a
 * listener set from outside. Rows are added with setData, which skips ids already present. Callers
 * must call notifyDataSetChanged after any change.
 */
package com.minozo.hefeisport.module.user.adapter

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
import com.minozo.hefeisport.bean.IntPointCouponInfo
import com.minozo.hefeisport.ext.loadImage

class IntegralCouponUserListAdapter(private val mContext: Context) : BaseAdapter() {

    private var mOnClickListener: View.OnClickListener? = null
    private val mLayoutInflater: LayoutInflater = LayoutInflater.from(mContext)
    private var mList: MutableList<IntPointCouponInfo> = mutableListOf()

    override fun getCount(): Int {
        return mList.size
    }

    override fun getItem(position: Int): Any {
        return mList[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    @SuppressLint("SetTextI18n", "ResourceType")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.layout_item_user_int_coupon_list, null)
        }
        val tvName = ExAndroid.getViewHolder(view!!, R.id.tv_headline) as TextView
        val image = ExAndroid.getViewHolder(view, R.id.iv_img) as ImageView
        val tvIntegral = ExAndroid.getViewHolder(view, R.id.tv_detail) as TextView
        val tvExchange = ExAndroid.getViewHolder(view, R.id.btn_exchange) as TextView
        // The placeholder is shown before loadImage so that a recycled row does not show the
        // previous product's image.
        image.setImageResource(R.color.colorImage)
        val item = mList[position]
        // set data
        image.loadImage(item.productMainImg)
        tvName.text = item.productName ?: ""
        // A null integral shows 0积分 rather than an empty cost.
        tvIntegral.text = "${item.integral ?: 0}积分"
        // The listener is reset on each bind, so the tag holds this row's item. The outer listener
        // reads it with getTag(R.id.btn_exchange).
        tvExchange.setOnClickListener {
            it.setTag(R.id.btn_exchange,item)
            mOnClickListener?.onClick(it)
        }
        return view
    }

    fun clear() {
        mList.clear()
    }

    /**
     * Matches by equals(), while contains compares ids.
     */
    fun remove(item: IntPointCouponInfo) {
        mList.remove(item)
    }

    fun getData(): List<IntPointCouponInfo> {
        return mList
    }

    /**
     * Appends, skipping ids already held, including ones added earlier in this loop.
     */
    fun setData(list: List<IntPointCouponInfo>) {
        for (i in list.indices) {
            if (contains(list[i])) {
                continue
            }
            mList.add(list[i])
        }
    }

    operator fun contains(item: IntPointCouponInfo): Boolean {
        for (i in mList.indices) {
            if (item.id == mList[i].id) {
                return true
            }
        }
        return false
    }
    fun setOnClickListener(listener : View.OnClickListener){
        mOnClickListener = listener
    }
    /**
     * With size 3, position 3 gives true and 2 gives false; an empty list gives true for 0.
     */
    fun isIndexOut(position: Int): Boolean {
        return mList.size - 1 < position
    }
}
