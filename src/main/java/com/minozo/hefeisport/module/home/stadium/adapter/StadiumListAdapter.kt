/*
 * Feeds a list widget with stadium rows from a private MutableList of StadiumInfo. setData fills
 * the list, and getView reads one entry per row into a recycled or newly inflated item layout.
 * Entries are kept distinct by stadiumItemId. Callers change the list through setData, remove and
 * clear, and check it with contains and isIndexOut.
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

//场馆
class StadiumListAdapter(private val mContext: Context) : BaseAdapter() {

    private val mLayoutInflater: LayoutInflater = LayoutInflater.from(mContext)

    private var mList: MutableList<StadiumInfo> = mutableListOf()

    private var mOnClickListener: View.OnClickListener? = null

    override fun getCount(): Int = mList.size

    override fun getItem(position: Int): Any = mList[position]

    override fun getItemId(position: Int): Long = position.toLong()

    @SuppressLint("SetTextI18n", "ResourceType")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        // A non-null convertView is a row scrolled out of sight and handed back for reuse; with a
        // null parent the inflated root's layout params are not applied.
        val view = convertView ?: mLayoutInflater.inflate(R.layout.layout_item_stadium_list, null)

        val ivImage = ExAndroid.getViewHolder<ImageView>(view, R.id.iv_image)
        val tvShowTip = ExAndroid.getViewHolder<TextView>(view, R.id.tv_show_tip)
        val tvName = ExAndroid.getViewHolder<TextView>(view, R.id.tv_name)
        val tvAddress = ExAndroid.getViewHolder<TextView>(view, R.id.tv_address)
        val tvDistance = ExAndroid.getViewHolder<TextView>(view, R.id.tv_distance)
        val rbGrade = ExAndroid.getViewHolder<RatingBar>(view, R.id.rb_grade)
        val tvGrade = ExAndroid.getViewHolder<TextView>(view, R.id.tv_grade)
        val tvLocation = ExAndroid.getViewHolder<TextView>(view, R.id.tv_location)
        val tvPrice = ExAndroid.getViewHolder<TextView>(view, R.id.tv_price)

        // Recycled rows keep the previous stadium's tip visibility and picture, so both are reset
        // before binding; otherwise a row without images or ticket mode would show stale state.
        tvShowTip.visibility = View.GONE
        ivImage.setImageResource(R.color.colorImage)

        val info = mList[position]

        // Only the first image is shown; with an empty imageList the placeholder color set above
        // stays.
        if (!ExIs.isEmpty(info.imageList)) ivImage.loadImage(info.imageList[0].imageUrl)

        if (info.bookMode == GXConstants.Sport.BookMode.BM_TICKET) tvShowTip.visibility = View.VISIBLE

        tvName.text = info.stadiumName ?: ""

        tvAddress.text = info.address ?: ""

        val drawable = mContext.resources.getDrawable(R.drawable.icon_dingwei_grey)
        // setCompoundDrawables draws with the drawable's own bounds, so they are set here to 10 by
        // 15 dp converted to pixels.
        drawable.setBounds(0, 0, ExConvert.getDip2Px(mContext, 10f), ExConvert.getDip2Px(mContext, 15f))
        tvDistance.setCompoundDrawables(drawable, null, null, null)

        val distance = info.distance?.formatOfKM() ?: ""
        tvDistance.text = distance

        val grade = info.grade?.toFloat() ?: 0f
        rbGrade.setStar(grade)
        tvGrade.text = "${info.grade ?: 0}分"

        // Comma-separated tags become pipe-separated, e.g. "pool,gym" shows as "pool | gym".
        tvLocation.text = (info.tagLabel ?: "").replace(",", " | ")

        val price = info.minPrice?.formatOfPrice() ?: ""
        tvPrice.text = "￥$price"

        return view
    }

    fun clear() {
        mList.clear()
    }


    fun remove(item: StadiumInfo) {
        mList.remove(item)
    }


    fun getData(): List<StadiumInfo> = mList

    /**
     * Appends only entries whose stadiumItemId is not yet present; because each add is visible to
     * the next contains check, repeats inside one incoming list are dropped too.
     */
    fun setData(list: List<StadiumInfo>) {
        for (item in list) {
            if (!contains(item)) mList.add(item)
        }
    }


    fun contains(item: StadiumInfo): Boolean = mList.any { item.stadiumItemId == it.stadiumItemId }

    fun setOnClickListener(listener: View.OnClickListener) {
        mOnClickListener = listener
    }

    /**
     * True when position is past the last index, e.g. size 3 and position 3; on an empty list
     * position 0 is already out, and negative positions give false.
     */
    fun isIndexOut(position: Int): Boolean = mList.size - 1 < position


}
