/*
 * Binds pool listings into rows of a list widget, using the same item layout and field mapping as
 * StadiumListAdapter. getView reads the StadiumInfo at the row's position from a private
 * MutableList. It writes that entry's name, address, distance, rating, tags and minimum price into
 * the row's views. Entries arrive through setData, which skips stadiumItemId values already held,
 * and leave through remove or clear.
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
import com.torsano.lib.core.utils.ExConvert
import com.torsano.lib.core.utils.ExIs
import com.hedgehog.ratingbar.RatingBar
import com.minozo.hefeisport.R
import com.minozo.hefeisport.bean.StadiumInfo
import com.minozo.hefeisport.core.GXConstants
import com.minozo.hefeisport.ext.formatOfKM
import com.minozo.hefeisport.ext.formatOfPrice
import com.minozo.hefeisport.ext.loadImage

//泳池
class StadiumSwimListAdapter(private val mContext: Context) : BaseAdapter() {


    private val mLayoutInflater: LayoutInflater = LayoutInflater.from(mContext)

    private var mList: MutableList<StadiumInfo> = mutableListOf()

    private var mOnClickListener: View.OnClickListener? = null

    override fun getCount(): Int = mList.size

    override fun getItem(position: Int): Any = mList[position]

    /**
     * The id is just the position, so ids shift when an earlier entry is removed.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    @SuppressLint("SetTextI18n", "ResourceType")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView
                ?: mLayoutInflater.inflate(R.layout.layout_item_stadium_list, null)

        val ivImage = ExAndroid.getViewHolder<ImageView>(view, R.id.iv_image)

        val tvShowTip = ExAndroid.getViewHolder<TextView>(view, R.id.tv_show_tip)
        val tvName = ExAndroid.getViewHolder<TextView>(view, R.id.tv_name)
        val tvAddress = ExAndroid.getViewHolder<TextView>(view, R.id.tv_address)
        val tvDistance = ExAndroid.getViewHolder<TextView>(view, R.id.tv_distance)
        val rbGrade = ExAndroid.getViewHolder<RatingBar>(view, R.id.rb_grade)
        val tvGrade = ExAndroid.getViewHolder<TextView>(view, R.id.tv_grade)
        val tvLocation = ExAndroid.getViewHolder<TextView>(view, R.id.tv_location)
        val tvPrice = ExAndroid.getViewHolder<TextView>(view, R.id.tv_price)

        tvShowTip.visibility = View.GONE

        // The placeholder color replaces the previous row's picture before loading starts and
        // stays when imageList is empty.
        ivImage.setImageResource(R.color.colorImage)

        val info = mList[position]

        if (!ExIs.isEmpty(info.imageList))
            ivImage.loadImage(info.imageList[0].imageUrl)

        if (info.bookMode == GXConstants.Sport.BookMode.BM_TICKET)
            tvShowTip.visibility = View.VISIBLE

        tvName.text = info.stadiumName ?: ""

        tvAddress.text = info.address ?: ""

        val drawable = mContext.resources.getDrawable(R.drawable.icon_dingwei_grey)
        drawable.setBounds(0, 0, ExConvert.getDip2Px(mContext, 10f), ExConvert.getDip2Px(mContext, 15f))
        tvDistance.setCompoundDrawables(drawable, null, null, null)
        val distance = info.distance?.formatOfKM() ?: ""
        tvDistance.text = distance

        // A null grade gives zero stars and the label "0分"; otherwise the grade is shown as it is,
        // followed by 分.
        val grade = info.grade?.toFloat() ?: 0f
        rbGrade.setStar(grade)
        tvGrade.text = "${info.grade ?: 0}分"

        tvLocation.text = (info.tagLabel ?: "").replace(",", " | ")
        // With a null minPrice the label is just "￥".
        val price = info.minPrice?.formatOfPrice() ?: ""
        tvPrice.text = "￥$price"

        return view
    }

    fun clear() {
        mList.clear()
    }


    /**
     * Matches by StadiumInfo equality, whereas contains and setData compare only stadiumItemId.
     */
    fun remove(item: StadiumInfo) {
        mList.remove(item)
    }


    /**
     * Returns the backing list itself, not a copy, so later clear, remove and setData calls show
     * through to the caller.
     */
    fun getData(): List<StadiumInfo> = mList

    fun setData(list: List<StadiumInfo>) {
        for (item in list) {
            if (!contains(item)) mList.add(item)
        }
    }


    /**
     * A linear scan, so each setData costs the current size times the incoming size.
     */
    fun contains(item: StadiumInfo): Boolean = mList.any { item.stadiumItemId == it.stadiumItemId }

    fun setOnClickListener(listener: View.OnClickListener) {
        mOnClickListener = listener
    }

    /**
     * For size 3, position 2 is in range and 3 is out; an empty list treats position 0 as out.
     */
    fun isIndexOut(position: Int): Boolean = mList.size - 1 < position


}
