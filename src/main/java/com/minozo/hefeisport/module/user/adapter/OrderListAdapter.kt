/*
 * Shows one row per order in a list view and forwards cancel and pay taps to a single listener
 * supplied by the host. getView reuses the recycled row, resets it to an empty state, and then
 * fills in the order's fields. The buttons shown depend on orderStatus: 2 shows cancel and pay, 3
 * shows only cancel. The data methods change the backing list but never refresh the view, so the
 * host must call notifyDataSetChanged after them.
 */
package com.minozo.hefeisport.module.user.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.torsano.lib.core.utils.ExAndroid
import com.torsano.lib.core.utils.ExIs
import com.minozo.hefeisport.R
import com.minozo.hefeisport.bean.OrderInfo
import com.minozo.hefeisport.ext.formatOfPrice
import com.minozo.hefeisport.ext.loadImage

@SuppressLint("InflateParams", "SetTextI18n", "ResourceType")
class OrderListAdapter(private val mContext: Context) : BaseAdapter() {

    private val mLayoutInflater = LayoutInflater.from(mContext)
    /**
     * Backing list of the adapter; getData hands out this same list, so changes a caller makes to
     * it show up in the adapter.
     */
    private var mList = mutableListOf<OrderInfo>()
    private var mOnClickListener: View.OnClickListener? = null

    override fun getCount(): Int {
        return mList.size
    }

    override fun getItem(position: Int): Any {
        return mList[position]
    }

    /**
     * The id is simply the row position, so it is not stable when rows are removed or reordered.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row keeps whatever the previous order set on it.
        val view = convertView ?: mLayoutInflater.inflate(R.layout.layout_item_user_order_list, null)
        val tvStadiumName = ExAndroid.getViewHolder<TextView>(view, R.id.tv_stadium_name)
        val tvStatus = ExAndroid.getViewHolder<TextView>(view, R.id.tv_status)
        val ivStadiumImage = ExAndroid.getViewHolder<ImageView>(view, R.id.iv_stadium_image)
        val tvAddress = ExAndroid.getViewHolder<TextView>(view, R.id.tv_address)
        val tvOrderTime = ExAndroid.getViewHolder<TextView>(view, R.id.tv_order_time)
        val tvSportType = ExAndroid.getViewHolder<TextView>(view, R.id.tv_sport_type)
        val tvPrice = ExAndroid.getViewHolder<TextView>(view, R.id.tv_price)
        val tvDiscount = ExAndroid.getViewHolder<TextView>(view, R.id.tv_discount)
        val tvOrderCancel = ExAndroid.getViewHolder<TextView>(view, R.id.tv_order_cancel)
        val tvOrderPay = ExAndroid.getViewHolder<TextView>(view, R.id.tv_order_pay)
        // Clears text and hides the optional views first, so a row reused from an order with a
        // coupon or buttons does not keep them for an order without.
        tvStatus.text = ""
        tvDiscount.text = ""
        ivStadiumImage.setImageResource(R.color.colorImage)
        tvSportType.visibility = View.GONE
        tvOrderCancel.visibility = View.GONE
        tvOrderPay.visibility = View.GONE
        tvDiscount.visibility = View.GONE
        mList[position].apply {
            tvStadiumName.text = stadiumName ?: ""
            tvStatus.text = orderStatusMsg ?: ""
            ivStadiumImage.loadImage(stadiumImage)
            tvAddress.text = address
            tvOrderTime.text = "预订时间：${orderTime ?: ""}"
            if (!ExIs.isEmpty(sportType)) {
                tvSportType.visibility = View.VISIBLE
                tvSportType.text = sportType ?: ""
            }
            // A null coupon counts as 0, so the struck-through original discount only appears for
            // a positive amount.
            if ((couponAmount ?: 0.0) > 0) {
                tvDiscount.visibility = View.VISIBLE
                tvDiscount.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                tvDiscount.text = "￥${couponAmount?.formatOfPrice() ?: ""}"
            }
            // Shows the amount after the coupon, with null amounts taken as 0; for example,
            // orderAmount 100.0 and couponAmount 20.0 give "￥" plus 80.0 formatted.
            tvPrice.text = "￥${((orderAmount ?: 0.00) - (couponAmount ?: 0.00)).formatOfPrice()}"
            if (orderStatus == 2) {
                tvOrderCancel.visibility = View.VISIBLE
                tvOrderPay.visibility = View.VISIBLE
                tvOrderCancel.setOnClickListener {
                    // Stores the clicked order on the button under the button's own id, so the
                    // shared listener can tell cancel from pay and read back the order.
                    it.setTag(R.id.tv_order_cancel, this)
                    mOnClickListener?.onClick(it)
                }
                tvOrderPay.setOnClickListener {
                    it.setTag(R.id.tv_order_pay, this)
                    mOnClickListener?.onClick(it)
                }
            }
            if (orderStatus == 3) {
                tvOrderCancel.visibility = View.VISIBLE
                tvOrderCancel.setOnClickListener {
                    it.setTag(R.id.tv_order_cancel, this)
                    mOnClickListener?.onClick(it)
                }
            }
        }
        return view
    }

    /**
     * 清空数据
     */
    fun clear() {
        mList.clear()
    }

    /**
     * 移除一条数据
     */
    fun remove(item: OrderInfo) {
        mList.remove(item)
    }

    /**
     * 获取数据
     */
    fun getData(): MutableList<OrderInfo> {
        return mList
    }

    /**
     * 添加数据
     */
    fun setData(list: List<OrderInfo>) {
        // Appends only orders whose orderId is not already present, so loading an overlapping page
        // adds no duplicate rows.
        list.forEach {
            if (!contains(it)) {
                mList.add(it)
            }
        }
    }

    fun contains(item: OrderInfo): Boolean {
        // Linear scan that matches on orderId alone, not on object equality.
        mList.forEach {
            if (item.orderId == it.orderId) {
                return true
            }
        }
        return false
    }

    fun setOnClickListener(listener: View.OnClickListener) {
        mOnClickListener = listener
    }

    fun isIndexOut(position: Int): Boolean {
        // True when position is at or past the end; for example, size 3 and position 3 give 2 < 3,
        // which is true. Negative positions give false.
        return mList.size - 1 < position
    }
}
