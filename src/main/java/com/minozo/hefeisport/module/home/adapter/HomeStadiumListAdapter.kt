/*
 * Shows stadium rows with an image, a ticket tip, name, address, distance, star rating, tags and
 * minimum price. setData appends only stadiums whose stadiumItemId is not already listed, and
 * contains performs that check. getView rebinds each field on every call because rows are
 * recycled, so each visible element is reset before it is set from the item.
 */
package com.minozo.hefeisport.module.home.adapter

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

class HomeStadiumListAdapter(private val mContext: Context) : BaseAdapter() {

    private val mLayoutInflater = LayoutInflater.from(mContext)
    private var mList: MutableList<StadiumInfo> = mutableListOf()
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
        // A recycled row is reused; otherwise the stadium row layout is inflated with no parent.
        val view = convertView ?: mLayoutInflater.inflate(R.layout.layout_item_home_stadium_list, null)

        val imgIcon = ExAndroid.getViewHolder<ImageView>(view, R.id.img_icon)
        val tvTip = ExAndroid.getViewHolder<TextView>(view, R.id.tv_show_tip)

        val tvStadiumName = ExAndroid.getViewHolder<TextView>(view, R.id.tv_name)
        val tvAddress = ExAndroid.getViewHolder<TextView>(view, R.id.tv_address)
        val tvDistance = ExAndroid.getViewHolder<TextView>(view, R.id.tv_distance)
        val ratingBar = ExAndroid.getViewHolder<RatingBar>(view, R.id.ratingBar)
        val tvGrade = ExAndroid.getViewHolder<TextView>(view, R.id.tv_grade)
        val tvFacilities = ExAndroid.getViewHolder<TextView>(view, R.id.tv_location)
        val tvPrice = ExAndroid.getViewHolder<TextView>(view, R.id.tv_price)

        // The reset to defaults comes first, so a recycled row does not keep the last item's tip
        // or picture when this item has no image or a different book mode.
        tvTip.visibility = View.GONE
        imgIcon.setImageResource(R.color.colorImage)

        val mModel = mList[position]

        // Only the first image's URL is loaded, and only when the list is not empty; otherwise the
        // placeholder colour set above stays.
        if (!ExIs.isEmpty(mModel.imageList)) {
            imgIcon.loadImage(mModel.imageList[0].imageUrl)
        }
        // The tip is shown only for stadiums whose bookMode is BM_TICKET.
        if (mModel.bookMode == GXConstants.Sport.BookMode.BM_TICKET) {
            tvTip.visibility = View.VISIBLE
        }

        tvStadiumName.text = mModel.stadiumName ?: ""
        tvAddress.text = mModel.address ?: ""

        // The icon is fetched on every bind and sized to 10 by 15 dp, converted to pixels for this
        // context.
        val drawable = mContext.resources.getDrawable(R.drawable.icon_dingwei_grey)
        // 这一步必须有,否则不会显示.
        drawable.setBounds(0, 0, ExConvert.getDip2Px(mContext, 10f), ExConvert.getDip2Px(mContext, 15f))
        // 设置drawableleft.
        tvDistance.setCompoundDrawables(drawable, null, null, null)
        // A null distance leaves the text empty; otherwise formatOfKM formats the value.
        tvDistance.text = mModel.distance?.formatOfKM() ?: ""

        // A null grade gives 0 stars here and "0分" in the line below.
        ratingBar.setStar(mModel.grade?.toFloat() ?: 0f)

        tvGrade.text = "${mModel.grade ?: 0}分"

        // Commas in tagLabel become " | " separators, so "a,b" shows as "a | b".
        tvFacilities.text = (mModel.tagLabel ?: "").replace(",", " | ")

        // A null minPrice leaves just the "￥" sign.
        tvPrice.text = "￥${mModel.minPrice?.formatOfPrice()
                ?: ""}"

        return view
    }

    fun clear() {
        mList.clear()
    }

    fun remove(item: StadiumInfo) {
        mList.remove(item)
    }

    fun getData(): List<StadiumInfo> {
        return mList
    }

    /**
     * Skips any stadium item whose stadiumItemId is already listed, including one added earlier in
     * the same batch.
     */
    fun setData(list: List<StadiumInfo>) {
        for (item in list) {
            if (!contains(item)) {
                mList.add(item)
            }
        }
    }

    /**
     * Matches on stadiumItemId alone with a linear scan, so each setData call costs list size times
     * batch size.
     */
    fun contains(item: StadiumInfo): Boolean {
        mList.forEach {
            if (item.stadiumItemId == it.stadiumItemId) return true
        }
        return false
    }

    fun setOnClickListener(listener: View.OnClickListener) {
        mOnClickListener = listener
    }

    /**
     * With a size of 5, positions 5 and above give true and positions 0 to 4 give false.
     */
    fun isIndexOut(position: Int): Boolean {
        return mList.size - 1 < position
    }
}
