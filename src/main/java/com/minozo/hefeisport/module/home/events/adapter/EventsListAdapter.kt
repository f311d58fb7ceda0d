/*
 * Lists EventsInfo records as cards, each with a background image, the name, the city, the sign-up
 * deadline and the start time. setData appends records whose id is not yet held, and getView fills
 * a recycled or new view from mList. clear, remove and setData change only the list, so the owner
 * calls notifyDataSetChanged afterwards.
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
import com.minozo.hefeisport.bean.EventsInfo
import com.minozo.hefeisport.ext.loadImage
import com.minozo.hefeisport.utils.DateUtil

/**
 * Listview适配器
 */
class EventsListAdapter(private val mContext: Context) : BaseAdapter() {

    private var mList = mutableListOf<EventsInfo>()
    private val mLayoutInflater: LayoutInflater = LayoutInflater.from(mContext)
    private var mOnClickListener: View.OnClickListener? = null

    override fun getCount() = mList.size

    override fun getItem(position: Int): Any = mList[position]

    override fun getItemId(position: Int) = position.toLong()

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: mLayoutInflater.inflate(R.layout.layout_item_events_list, null)

        val mIvImage: ImageView = ExAndroid.getViewHolder(view!!, R.id.iv_image)
        val mIvTip: ImageView = ExAndroid.getViewHolder(view, R.id.iv_tip_img)
        val mTvTitle: TextView = ExAndroid.getViewHolder(view, R.id.tv_title)
        val mTvAddress: TextView = ExAndroid.getViewHolder(view, R.id.tv_address)
        val mTvEndTime: TextView = ExAndroid.getViewHolder(view, R.id.tv_end_time)
        val mTvStartTime: TextView = ExAndroid.getViewHolder(view, R.id.tv_start_time)

        // The placeholder goes in before loadImage because a recycled view still holds the
        // previous card's image, which would show until the new one arrives.
        mIvImage.setImageResource(R.color.colorImage)
        // The tip image starts hidden on every bind, and nothing in getView shows it again.
        mIvTip.visibility = View.GONE


        val info = mList[position]
        mIvImage.loadImage(info.backgroundHref)
        mTvTitle.text = info.matchName ?: ""
        mTvAddress.text = info.matchCity ?: ""
        // Both dates are formatted by DateUtil.formatDateTimeOfyMd behind fixed labels reading
        // registration deadline and match time.
        mTvEndTime.text = "报名截止时间：${DateUtil.formatDateTimeOfyMd(info.upEndTime)}"
        mTvStartTime.text = "比赛时间：${DateUtil.formatDateTimeOfyMd(info.startTime)}"
        return view
    }

    /**
     * 清空数据
     */
    fun clear() {
        mList.clear()
    }

    /**
     * 删除数据
     */
    fun remove(item: EventsInfo) {
        // Removal uses equality on the object rather than the id that contains compares.
        mList.remove(item)
    }

    /**
     * 获取Adapter中所有的数据
     */
    fun getData() = mList
    /**
     * 设置加载数据(追加尚未包含的数据)
     * @param list List<EventsInfo> 加载数据
     */
    fun setData(list: List<EventsInfo>) {
        // Records whose id is already present are ignored, so reloading a page that overlaps the
        // current list adds nothing twice.
        list.forEach { item: EventsInfo ->
            if (!contains(item)) {
                mList.add(item)
            }
        }
    }

    /**
     * 判断数据项目是否已经包含在队列中
     */
    fun contains(item: EventsInfo): Boolean {
        // Returns on the first equal id; an empty list always gives false.
        mList.forEach {
            if (item.id == it.id) return true
        }
        return false
    }

    /**
     * 设置点击事件
     * @param listener View.OnClickListener
     */
    fun setOnClickListener(listener: View.OnClickListener) {
        mOnClickListener = listener
    }

    /**
     * 判断index是否越界
     * @param position Int
     */
    fun isIndexOut(position: Int) = mList.size - 1 < position
}
