/*
 * Shows the entry tickets of an order, each row with a ticket name, an entry time window, an
 * entrance code and a scan button. Clicking the button tags the clicked view with that row's item
 * under R.id.tv_go_saoma and forwards it to the listener given through setOnClickListener. That
 * listener therefore has to read the tag to know which ticket was chosen. The list itself grows
 * through setData, which skips held stadiumTicketIds, and only redraws after notifyDataSetChanged.
 */
package com.minozo.hefeisport.module.user.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView

import com.torsano.lib.core.utils.ExAndroid
import com.minozo.hefeisport.R
import com.minozo.hefeisport.bean.OrderFieldInfo

/**
 * 订单管理-订单详情-场次门票
 */
class OrderDetailOfTicketListAdapter(private val mContext: Context) : BaseAdapter() {

    private val mLayoutInflater: LayoutInflater = LayoutInflater.from(mContext)

    /**
     * Backing list read by getView and the click handler; getData returns the live instance.
     */
    private var mList = ArrayList<OrderFieldInfo>()

    /**
     * Receives every scan-button click; while null, clicks are swallowed.
     */
    private var mOnClickListener: View.OnClickListener? = null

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
            // Inflated only when no recycled row is given; a reused row keeps its old button
            // listener until it is replaced below.
            view = mLayoutInflater.inflate(R.layout.layout_item_user_order_detail_ticket_list, null)
        }

        val ticketNameView = ExAndroid.getViewHolder(view!!, R.id.tv_order_status) as TextView//票种名称
        val entranceTimeView = ExAndroid.getViewHolder(view, R.id.tv_price) as TextView//入场时间
        val scanButton = ExAndroid.getViewHolder(view, R.id.tv_go_saoma) as LinearLayout//按钮
        val entranceCodeView = ExAndroid.getViewHolder(view, R.id.tv_number) as TextView//入场码

        val itemBean = mList[position]
        itemBean.let {
            ticketNameView.text = itemBean.ticketName ?: ""
            // Entry begin 18:00 and end 20:00 give "18:00-20:00"; if both are null it shows just
            // "-".
            entranceTimeView.text = "" + (itemBean.entranceBeginTime ?: "") + "-" + (itemBean.entranceEndTime ?: "")
            // A null entrance code shows as "0".
            entranceCodeView.text = "" + (itemBean.entranceCode ?: 0)

            // the item travels with the clicked view, keyed by the button id
            scanButton.setOnClickListener { clickedView ->
                clickedView.setTag(R.id.tv_go_saoma, itemBean)
                // The tag is set just before the call, so the listener reads the item for this row
                // even after row recycling, because each getView installs a new lambda for the
                // current item.
                mOnClickListener?.onClick(clickedView)
            }
        }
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
     * Adds only items whose stadiumTicketId is not yet held, checking against the list as it
     * grows.
     */
    fun setData(list: List<OrderFieldInfo>) {
        for (childItem in list) {
            if (!contains(childItem)) {
                mList.add(childItem)
            }
        }
    }

    /**
     * Matches by stadiumTicketId alone, the same key that setData uses for deduplication.
     */
    fun contains(item: OrderFieldInfo): Boolean {
        for (i in mList.indices) {
            if (item.stadiumTicketId == mList[i].stadiumTicketId) {
                return true
            }
        }
        return false
    }

    /**
     * Must be set for scan clicks to have any effect; a later call replaces the earlier listener.
     */
    fun setOnClickListener(listener: View.OnClickListener) {
        this.mOnClickListener = listener
    }

    /**
     * With 2 items, positions 2 and up give true.
     */
    fun isIndexOut(position: Int): Boolean {
        return (mList.size - 1) < position
    }
}
