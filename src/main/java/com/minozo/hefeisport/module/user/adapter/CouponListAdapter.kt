/*
 * Backs a list view of the user's coupons, showing each coupon's face value, minimum order amount,
 * validity period and name. Each row shows exactly one of two indicators chosen by state:
 * tv_go_dis when state is 2, otherwise the tv_go_to image, whose click goes to the outer listener.
 * setData adds coupons, skipping any whose id is already held. After a change the caller must call
 * notifyDataSetChanged before the list redraws.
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
import com.minozo.hefeisport.bean.CouponInfo
import com.minozo.hefeisport.ext.formatOfPrice

class CouponListAdapter(private val mContext: Context) : BaseAdapter() {

    private var mOnClickListener: View.OnClickListener? = null
    private val mLayoutInflater: LayoutInflater = LayoutInflater.from(mContext)
    private var mList: MutableList<CouponInfo> = mutableListOf()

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
            view = mLayoutInflater.inflate(R.layout.layout_item_user_coupon_list, null)
        }
        val tvPrice = ExAndroid.getViewHolder(view!!, R.id.tv_headline) as TextView
        val tvGoTo = ExAndroid.getViewHolder(view, R.id.tv_go_to) as ImageView
        val tvLimit = ExAndroid.getViewHolder(view, R.id.btn_exchange) as TextView
        val tvTime = ExAndroid.getViewHolder(view, R.id.tv_detail) as TextView
        val tvGoDis = ExAndroid.getViewHolder(view, R.id.tv_go_dis) as TextView
        val tvName = ExAndroid.getViewHolder(view, R.id.tv_voucherName) as TextView
        // Both views are hidden first because a recycled view keeps the visibility it had for its
        // last item; the state branch below then shows exactly one of them.
        tvGoDis.visibility =View.GONE
        tvGoTo.visibility = View.GONE
        val item = mList[position]
        // set data
        tvPrice.text = "￥${item.price.formatOfPrice()}"
        // Reads as "usable on orders of X yuan or more", with X formatted the same way as the
        // price.
        tvLimit.text = "订单满${item.limitPrice.formatOfPrice()}元以上可用"
        // Null dates become empty strings, so a coupon with neither date shows only 至.
        tvTime.text = "${item.startDateText ?: ""}至${item.endDateText ?: ""}"
        tvName.text = item.voucherName
        // Any state other than 2, including unknown values, takes the else branch and gets the
        // clickable image.
        if(item.state == 2){
            tvGoDis.visibility =View.VISIBLE
        }else{
            tvGoTo.visibility = View.VISIBLE
            // Only the clicked view is passed; no item tag is set here, unlike the tags set in the
            // other adapters.
            tvGoTo.setOnClickListener {
                mOnClickListener?.onClick(it)
            }
        }

        return view
    }

    fun clear() {
        mList.clear()
    }

    /**
     * Matches by equals(), while contains compares ids.
     */
    fun remove(item: CouponInfo) {
        mList.remove(item)
    }

    fun getData(): List<CouponInfo> {
        return mList
    }

    /**
     * Appends in order, skipping ids already held, including ids added earlier in the same call.
     */
    fun setData(list: List<CouponInfo>) {
        for (i in list.indices) {
            if (contains(list[i])) {
                continue
            }
            mList.add(list[i])
        }
    }

    operator fun contains(item: CouponInfo): Boolean {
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
