/*
 * Backs a list view of the user's event registrations. Each row shows the event image, match and
 * subject names, address, date range, fee and a paid or unpaid label. Binding first blanks the
 * status and discount text, resets the image to a placeholder and hides the cancel, pay and
 * discount views. It then fills the row from the EventMatchInfo and its nested matchInfo; nothing
 * in getView makes the hidden views visible again. setData appends only entries whose id is not
 * already held, and callers must call notifyDataSetChanged afterwards.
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
import com.minozo.hefeisport.bean.EventMatchInfo
import com.minozo.hefeisport.ext.formatOfPrice
import com.minozo.hefeisport.ext.formatOfyMd
import com.minozo.hefeisport.ext.loadImage

class EventsListAdapter(private val mContext: Context) : BaseAdapter() {

    private var mOnClickListener: View.OnClickListener? = null
    private val mLayoutInflater: LayoutInflater = LayoutInflater.from(mContext)
    private var mList: MutableList<EventMatchInfo> = mutableListOf()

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
            view = mLayoutInflater.inflate(R.layout.layout_item_user_events_list, null)
        }
        val tvName = ExAndroid.getViewHolder(view!!, R.id.tv_match_name) as TextView
        val tvStatus = ExAndroid.getViewHolder(view, R.id.tv_status) as TextView
        val ivImg = ExAndroid.getViewHolder(view, R.id.iv_img) as ImageView
        val tvSubjectName = ExAndroid.getViewHolder(view, R.id.tv_subject_name) as TextView
        val tvAddress = ExAndroid.getViewHolder(view, R.id.tv_detail) as TextView
        val tvTime = ExAndroid.getViewHolder(view, R.id.tv_match_time) as TextView
        val tvPrice = ExAndroid.getViewHolder(view, R.id.tv_match_price) as TextView
        val tvDiscount = ExAndroid.getViewHolder(view, R.id.tv_discount) as TextView
        val tvOrderCancel = ExAndroid.getViewHolder(view, R.id.tv_order_cancel) as TextView
        val tvOrderPay = ExAndroid.getViewHolder(view, R.id.tv_order_pay) as TextView
        // These resets matter because convertView may still hold another registration's text,
        // image and visibility.
        tvStatus.text = ""
        tvDiscount.text = ""
        ivImg.setImageResource(R.color.colorImage)
        tvOrderCancel.visibility = View.GONE
        tvOrderPay.visibility = View.GONE
        tvDiscount.visibility = View.GONE
        val item = mList[position]
        // set data
        ivImg.loadImage(item.matchInfo.backgroundHref)
        tvName.text = item.matchName ?: ""
        tvSubjectName.text = item.subjectName ?: ""
        // With a null address the row still shows the 地址： label, followed by nothing.
        tvAddress.text = "地址：${item.matchInfo.address ?: ""}"
        // Each end of the range is formatted on its own. If both times are null the text is 赛事时间：-
        // .
        tvTime.text = "赛事时间：${item.matchInfo.startTime?.formatOfyMd() ?: ""}-${item.matchInfo.endTime?.formatOfyMd() ?: ""}"
        // A null expenses value leaves only the yuan sign.
        tvPrice.text = "￥${item.expenses?.formatOfPrice() ?: ""}"

        // Only payment == 1 counts as paid, as in the registration query list.
        tvStatus.text = if (item.payment == 1) "已支付" else "未支付"
        return view
    }

    fun clear() {
        mList.clear()
    }

    /**
     * Matches by equals(), while contains compares ids.
     */
    fun remove(item: EventMatchInfo) {
        mList.remove(item)
    }

    fun getData(): List<EventMatchInfo> {
        return mList
    }

    /**
     * Appends in order. For example, with ids {5} held and [5,6] passed, only 6 is added.
     */
    fun setData(list: List<EventMatchInfo>) {
        for (i in list.indices) {
            if (contains(list[i])) {
                continue
            }
            mList.add(list[i])
        }
    }

    operator fun contains(item: EventMatchInfo): Boolean {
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
