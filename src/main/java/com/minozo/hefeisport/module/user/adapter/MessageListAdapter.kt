/*
 * Fills message list rows from IntPointInfo items, reusing the points ledger row layout to show a
 * channel text, a creation time and a point amount. setData appends items whose id is not held
 * yet, and clear and remove drop them. getView draws each row from that list by position. The
 * widget reflects changes only after notifyDataSetChanged.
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
 * 消息列表
 */
class MessageListAdapter(private val mContext: Context) : BaseAdapter() {

    private val mLayoutInflater: LayoutInflater = LayoutInflater.from(mContext)

    /**
     * Shared by every method below; getData hands out this instance itself.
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
     * Ids track position, not the item's own id field.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    @SuppressLint("SetTextI18n", "ResourceType")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        if (view == null) {
            // Shares R.layout.layout_item_user_int_points_list with the ledger list, so its view
            // ids must stay in step with that layout.
            view = mLayoutInflater.inflate(R.layout.layout_item_user_int_points_list, null)
        }

        val channelView = ExAndroid.getViewHolder(view!!, R.id.tv_next) as TextView
        val timeView = ExAndroid.getViewHolder(view, R.id.tv_title) as TextView
        val integralView = ExAndroid.getViewHolder(view, R.id.tv_sub_title) as TextView

        val itemBean = mList[position]
        channelView.text = itemBean.channelText ?: ""
        timeView.text = itemBean.createdTimeText ?: ""
        // Always prefixed with a plus whatever the item's type: integral 12 shows "+12", and null
        // shows "+0".
        integralView.text = "+" + (itemBean.integral ?: 0)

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
     * Keeps the first item seen for each id: held id 5 plus input ids [5, 6] adds only 6.
     */
    fun setData(list: List<IntPointInfo>) {
        for (childItem in list) {
            if (!contains(childItem)) {
                mList.add(childItem)
            }
        }
    }

    /**
     * Equality is on id only, so two distinct objects with the same id count as one.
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
     * Compares against the last index: size 4 gives true only for positions 4 and above.
     */
    fun isIndexOut(position: Int): Boolean {
        return (mList.size - 1) < position
    }
}
