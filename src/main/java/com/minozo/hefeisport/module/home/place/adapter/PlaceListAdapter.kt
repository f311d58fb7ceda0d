/*
 * Shows one row per PlaceInfo in an in-memory list, and each getView call fills the image, name,
 * address, popularity, distance and rating for that row. Callers add entries through setData,
 * which appends only places whose stadiumId is not already present, so repeated batches merge
 * without duplicates. The clear and remove methods edit the same list, and getData hands that list
 * out directly.
 */
package com.minozo.hefeisport.module.home.place.adapter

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
import com.minozo.hefeisport.bean.PlaceInfo
import com.minozo.hefeisport.ext.formatOfKM
import com.minozo.hefeisport.ext.loadImage

class PlaceListAdapter(private val mContext: Context) : BaseAdapter() {
    private val mLayoutInflater: LayoutInflater
    /**
     * Backing list read by getCount, getItem and getView. None of the edit methods call
     * notifyDataSetChanged, so the ListView shows changes only once it is told about them.
     */
    private var mList = ArrayList<PlaceInfo>()
    private var mOnClickListener: View.OnClickListener? = null

    override fun getCount(): Int = mList.size

    override fun getItem(position: Int): Any = mList[position]

    /**
     * Ids are positions, not stadium ids, so an item's id shifts when earlier items are removed.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row arrives holding an earlier place's content, so every field below is set
        // again on each call.
        var convertView = convertView
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.layout_item_place_list, null)
        }
        val image = ExAndroid.getViewHolder(convertView!!, R.id.iv_image) as ImageView
        val name = ExAndroid.getViewHolder(convertView, R.id.tv_content) as TextView
        val number = ExAndroid.getViewHolder(convertView, R.id.tv_number) as TextView
        val address = ExAndroid.getViewHolder(convertView, R.id.tv_address) as TextView
        val distance = ExAndroid.getViewHolder(convertView, R.id.tv_distance) as TextView
        val grade = ExAndroid.getViewHolder(convertView, R.id.ratingbar) as RatingBar
        val hot = ExAndroid.getViewHolder(convertView, R.id.tv_hot) as TextView

        // Resets to the placeholder colour first, so a recycled row whose place has no images does
        // not keep the earlier picture.
        image.setImageResource(R.color.colorImage)

        number.visibility = View.GONE

        val info = mList[position]

        // Only the first image of the list is shown.
        if (!ExIs.isEmpty(info.imageList)) {
            image.loadImage(info.imageList!![0].imageUrl)
        }

        name.text = info.stadiumName ?: ""
        address.text = info.address ?: ""

        // Bounds are 10x15 dp converted to pixels. setCompoundDrawables draws a drawable by its
        // own bounds, so setBounds must come first.
        val attentionDrawable = mContext.resources.getDrawable(R.drawable.icon_hot)
        attentionDrawable.setBounds(0, 0, ExConvert.getDip2Px(mContext, 10f), ExConvert.getDip2Px(mContext, 15f))
        hot.setCompoundDrawables(attentionDrawable, null, null, null)
        hot.text = "人气：${info.hotTimes}"

        val distanceDrawable = mContext.resources.getDrawable(R.drawable.icon_dingwei_grey)
        distanceDrawable.setBounds(0, 0, ExConvert.getDip2Px(mContext, 10f), ExConvert.getDip2Px(mContext, 15f))
        distance.setCompoundDrawables(distanceDrawable, null, null, null)
        // A null distance leaves the text empty.
        distance.text = info.distance?.let { formatOfKM(it) } ?: ""

        // A null grade shows zero stars.
        grade.star = info.grade?.toFloat() ?: 0f

        return convertView
    }

    fun clear() = mList.clear()

    fun remove(item: PlaceInfo) {
        mList.remove(item)
    }

    fun getData(): List<PlaceInfo> = mList

    /**
     * Appends and never replaces. Because mList grows inside the loop, duplicates within the input
     * are also dropped. For example, existing [A] plus input [A, B, B] gives [A, B].
     */
    fun setData(list: List<PlaceInfo>) {
        list.forEach {
            if (!contains(it)) {
                mList.add(it)
            }
        }
    }

    /**
     * Matching is by stadiumId only, with a linear scan over the list.
     */
    fun contains(item: PlaceInfo): Boolean {
        mList.forEach {
            if (item.stadiumId == it.stadiumId) {
                return true
            }
        }
        return false
    }

    fun setOnClickListener(listener: View.OnClickListener) {
        mOnClickListener = listener
    }

    /**
     * Returns true when position is at least the size. With size 3, position 3 gives 2 < 3, which
     * is true. Negative positions return false.
     */
    fun isIndexOut(position: Int): Boolean = mList.size - 1 < position

    init {
        mLayoutInflater = LayoutInflater.from(mContext)
    }
}
