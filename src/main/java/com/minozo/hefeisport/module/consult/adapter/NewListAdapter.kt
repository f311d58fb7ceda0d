/*
 * Shows a list of articles in a ListView row layout, one row per ArticleInfo. setData appends only
 * items whose id is not already held, so repeated pages do not duplicate rows. getView reuses a
 * recycled row when given one, fills an image, a title and a "date  source" line, and reads mList
 * by position. clear, remove and getData work directly on that same backing list.
 */
package com.minozo.hefeisport.module.consult.adapter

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
import com.minozo.hefeisport.bean.ArticleInfo
import com.minozo.hefeisport.ext.formatOfyMd
import com.minozo.hefeisport.ext.loadImage

class NewListAdapter(private val mContext: Context) : BaseAdapter() {

    private val mLayoutInflater: LayoutInflater = LayoutInflater.from(mContext)
    /**
     * Backing list for every adapter method; getData hands out this same list rather than a copy.
     */
    private var mList: MutableList<ArticleInfo> = mutableListOf()
    private var mOnClickListener: View.OnClickListener? = null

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
        var contentView = convertView
        if (contentView == null) {
            // A new row is inflated only when no recycled view is passed in, so every later step
            // may be working on a row that showed another article.
            contentView = mLayoutInflater.inflate(R.layout.layout_item_new_list, null)
        }

        val mIvImage = ExAndroid.getViewHolder(contentView!!, R.id.item_adapter_new_list_iv_icon) as ImageView
        val mTvTitle = ExAndroid.getViewHolder(contentView, R.id.item_adapter_new_list_tv_title) as TextView
        val mTvFrom = ExAndroid.getViewHolder(contentView, R.id.item_adapter_new_list_tv_from) as TextView

        // The placeholder colour is set first so a recycled row never keeps the previous article's
        // picture when this one has no image.
        mIvImage.setImageResource(R.color.colorImage)

        val info = mList[position]
        if (!ExIs.isEmpty(info.image))
            mIvImage.loadImage(info.image)

        mTvTitle.text = info.title ?: ""
        // A null date or source becomes empty text, so with both missing the line is just the two
        // spaces.
        mTvFrom.text = "${info.createdTime?.formatOfyMd() ?: ""}  ${info.source ?: ""}"


        return contentView
    }

    fun clear() {
        mList.clear()
    }

    fun remove(item: Any) {
        mList.remove(item)
    }

    fun getData(): List<Any> {
        return mList
    }

    /**
     * Appends without clearing first; an item whose id matches one already held is skipped.
     */
    fun setData(list: List<ArticleInfo>) {
        for (item in list) {
            if (!contains(item))
                mList.add(item)
        }
    }

    /**
     * Matches on id alone, so two different objects with equal ids count as present.
     */
    fun contains(item: ArticleInfo): Boolean {
        mList.forEach {
            if (item.id == it.id) {
                return true
            }
        }
        return false
    }

    fun setOnClickListener(listener: View.OnClickListener) {
        mOnClickListener = listener
    }

    fun isIndexOut(position: Int): Boolean {
        // True when position is past the last index, e.g. size 3 and position 3 gives 2 < 3; a
        // negative position returns false.
        return mList.size - 1 < position
    }

}
