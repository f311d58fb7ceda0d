/*
 * Backs a list of video entries. It holds MVTypeInfo items in memory, merges new pages into them
 * by id, and builds each row from a reused or newly inflated layout that shows a background image
 * and a caption made from the row position. Callers change the list through clear, remove and
 * setData, and must call notifyDataSetChanged themselves, because none of these methods do.
 */
package com.minozo.hefeisport.module.home.events.adapter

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
import com.minozo.hefeisport.bean.MVTypeInfo
import com.minozo.hefeisport.ext.loadImage

class EventsVideoListAdapter(private val mContext: Context) : BaseAdapter() {
    private var mOnClickListener: View.OnClickListener? = null
    private val mLayoutInflater: LayoutInflater
    /**
     * This is the backing list. getData hands out this same list, so changes made through it show
     * up in the adapter.
     */
    private var mList: MutableList<MVTypeInfo> = ArrayList()

    override fun getCount(): Int {
        return mList.size
    }

    override fun getItem(position: Int): Any {
        return mList[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.layout_item_events_video_list, null)
        }
        val ivCompetition = ExAndroid.getViewHolder<View>(convertView!!, R.id.iv_competition) as ImageView
        val tvCompetition = ExAndroid.getViewHolder<View>(convertView, R.id.tv_competition) as TextView
        // Rows get reused, so the placeholder colour is set before loading. This keeps a recycled
        // row from showing its previous image while the new one loads.
        ivCompetition.setImageResource(R.color.colorImage)
        ivCompetition.loadImage(mList[position].backgroundURL)
        // The caption comes from the position, not the item data: row 2 shows the literal prefix
        // followed by 2.
        tvCompetition.text = "视频" + position

        return convertView
    }

    fun clear() {
        mList.clear()
    }

    fun remove(item: MVTypeInfo) {
        mList.remove(item)
    }

    fun getData(): List<MVTypeInfo> {
        return mList
    }

    /**
     * Appends and never replaces. Each incoming item is added only when no held item has the same
     * id. The check runs against the growing list, so repeats inside one call are dropped too. An
     * empty list changes nothing.
     */
    fun setData(list: List<MVTypeInfo>) {
        for (item in list) {
            if (!contains(item)) {
                mList.add(item)
            }
        }
    }

    /**
     * A linear scan that compares ids only, so two different objects with equal ids count as the
     * same entry.
     */
    fun contains(item: MVTypeInfo): Boolean {
        for (info in mList) {
            if (item.id == info.id) {
                return true
            }
        }
        return false
    }

    fun setOnClickListener(listener: View.OnClickListener) {
        mOnClickListener = listener
    }

    /**
     * True when position is past the last index. With 3 items, position 2 gives 2 < 2, which is
     * false, and position 3 gives 2 < 3, which is true. A negative position is never reported as
     * out.
     */
    fun isIndexOut(position: Int): Boolean {
        return mList.size - 1 < position
    }

    init {
        mLayoutInflater = LayoutInflater.from(mContext)
    }
}
