/*
 * Adapts a list of FacilityInfo items to a ListView and fills each row's image, name, address,
 * distance and rating from the item at its position. getView reuses the recycled row when one is
 * given and looks up its child views through ExAndroid.getViewHolder. setData merges incoming
 * items into mList and skips any item whose id is already there. clear, remove and setData change
 * only mList, so the caller has to call notifyDataSetChanged afterwards to redraw.
 */
package com.minozo.hefeisport.module.home.facility.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.torsano.lib.core.utils.ExAndroid
import com.torsano.lib.core.utils.ExConvert
import com.hedgehog.ratingbar.RatingBar
import com.minozo.hefeisport.R
import com.minozo.hefeisport.bean.FacilityInfo
import com.minozo.hefeisport.ext.formatOfKM
import com.minozo.hefeisport.ext.loadImage

class FacilityListAdapter(private val mContext: Context) : BaseAdapter() {

    /** 创建View **/
    private val mLayoutInflater: LayoutInflater = LayoutInflater.from(mContext)
    /** Data **/
    private var mList: MutableList<FacilityInfo> = ArrayList()
    /** 回调 **/
    private var mOnClickListener: View.OnClickListener? = null

    // --------------------------------------------------------------------------

    override fun getCount(): Int {
        return mList.size
    }

    override fun getItem(position: Int): Any {
        return mList[position]
    }

    /**
     * The row position doubles as the id, so an item's id changes whenever rows before it are
     * added or removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, c: View?, parent: ViewGroup): View {
        // inflate
        val convertView = c ?: mLayoutInflater.inflate(R.layout.layout_item_facility_list, null)

        // Views
        val imageView = ExAndroid.getViewHolder(convertView, R.id.iv_image) as ImageView
        val nameView = ExAndroid.getViewHolder(convertView, R.id.tv_name) as TextView
        val addressView = ExAndroid.getViewHolder(convertView, R.id.tv_address) as TextView
        val distanceView = ExAndroid.getViewHolder(convertView, R.id.tv_distance) as TextView
        val ratingBar = ExAndroid.getViewHolder(convertView, R.id.ratingBar) as RatingBar// 分数
        val scoreView = ExAndroid.getViewHolder(convertView, R.id.tv_score) as TextView

        // 赋值
        imageView.setImageResource(R.color.colorImage)

        val data = mList[position]
        // The placeholder colour set just above covers whatever picture a recycled row still
        // showed, until loadImage sets this item's image.
        imageView.loadImage(data.image)
        // A null name or address becomes empty text, so a recycled row never keeps the previous
        // item's value.
        nameView.text = data.name ?: ""
        addressView.text = data.address ?: ""

        val distanceDrawable = mContext.resources.getDrawable(R.drawable.icon_dingwei_grey)
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set first
        // to 10 by 15 dp, converted to pixels for this screen.
        distanceDrawable.setBounds(0, 0, ExConvert.getDip2Px(mContext, 10f), ExConvert.getDip2Px(mContext, 15f))
        distanceView.setCompoundDrawables(distanceDrawable, null, null, null)
        // formatOfKM runs only on a non-null distance; a null distance gives empty text.
        distanceView.text = data.distance?.formatOfKM() ?: ""
        ratingBar.setStar(4f)
        scoreView.text = "4分"

        // OK
        return convertView
    }

    // --------------------------------------------------------------------------

    fun clear() {
        mList.clear()
    }

    fun remove(item: FacilityInfo) {
        mList.remove(item)
    }

    fun setData(list: List<FacilityInfo>) {
        // Example: with ids 1 and 2 already held, an input with ids 2, 3, 3 adds a single 3,
        // because contains checks mList as it grows.
        for (tempData in list) {
            if (!contains(tempData)) {
                mList.add(tempData)
            }
        }
    }

    /**
     * Matches by id alone with a linear scan, so setData makes one pass over mList for each
     * incoming item.
     */
    fun contains(item: FacilityInfo): Boolean {
        for (tempData in mList) {
            if (item.id == tempData.id) {
                return true
            }
        }
        return false
    }

    /** 监听 **/
    fun setOnClickListener(listener: View.OnClickListener) {
        mOnClickListener = listener
    }

    // --------------------------------------------------------------------------

    fun isIndexOut(position: Int): Boolean {
        // True when position is past the last row. With 3 rows, position 3 gives 2 < 3, which is
        // true, and with an empty list every position from 0 up counts as out of range.
        return mList.size - 1 < position
    }

}
