/*
 * Builds stadium rows for a ListView-style widget: a cover image, the name, and two optional
 * labels for sport type and ticket booking. getView reuses a recycled row when it has one. It then
 * resets every optional part before binding, so a row never keeps labels or a picture from the
 * stadium it showed before. setData appends to the single held list, clear empties it, and remove
 * drops an item by equality.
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
import com.torsano.lib.core.utils.ExIs
import com.minozo.hefeisport.R
import com.minozo.hefeisport.bean.StadiumInfo
import com.minozo.hefeisport.core.GXConstants
import com.minozo.hefeisport.ext.loadImage

/**
 * Backs the list of a stadium's items. Duplicates are found by the item's id, not by object
 * equality.
 */
class StadiumHomePlaceListAdapter : BaseAdapter {

    private val mContext: Context
    private var mLayoutInflater: LayoutInflater
    private var mList: MutableList<StadiumInfo> = mutableListOf()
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
            mLayoutInflater.inflate(R.layout.layout_item_stadium_home_place_list, null)

        val ivImage = ExAndroid.getViewHolder(convertView!!, R.id.ic_select) as ImageView
        val tvStadiumName = ExAndroid.getViewHolder(convertView, R.id.tv_name) as TextView
        val tvSportType = ExAndroid.getViewHolder(convertView, R.id.tv_sportType) as TextView
        val tvTicket = ExAndroid.getViewHolder(convertView, R.id.tv_ticket) as TextView

        //运动类型和是否票券预定未配置时不显示
        tvSportType.visibility = View.GONE
        // Both labels start hidden on every bind because a recycled row may still have them
        // visible.
        tvTicket.visibility = View.GONE

        // The placeholder colour stays if the stadium has no images, since loadImage is then
        // skipped.
        ivImage.setImageResource(R.color.colorImage)

        val item = mList[position]

        if (!ExIs.isEmpty(item.imageUrlList)) {
            // Only the first image of the list becomes the cover.
            loadImage(ivImage, item.imageUrlList[0].imageUrl)
        }
        tvStadiumName.text = item.stadiumName ?: ""
        if (!ExIs.isEmpty(item.sportType)) {
            tvSportType.visibility = View.VISIBLE
            tvSportType.text = item.sportType ?: ""
        }

        // Only the ticket booking mode shows the label, and any other bookMode leaves it hidden.
        if (item.bookMode == GXConstants.Sport.BookMode.BM_TICKET) {
            tvTicket.visibility = View.VISIBLE
            tvTicket.text = "票券"
        }
        return convertView
    }

    /**
     * 清空数据
     */
    fun clear() = mList.clear()

    /**
     * 被删除
     */
    fun remove(item: StadiumInfo) {
        // Unlike setData, this matches by whatever equals StadiumInfo defines, not by id.
        mList.remove(item)
    }

    fun getData(): MutableList<StadiumInfo> = mList

    /**
     * 增加多个item
     */
    fun setData(list: List<StadiumInfo>) {
        list.forEach {
            // Skips items whose id is already listed. A refreshed copy of a listed item is
            // ignored, not updated in place.
            if (!contains(it)) mList.add(it)
        }
    }

    /**
     * 是否包含
     */
    fun contains(item: StadiumInfo): Boolean {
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
        // With 5 stadiums, position 4 gives 4 < 4, which is false, while position 5 gives true.
        return ((mList.size - 1) < position)
    }
}
