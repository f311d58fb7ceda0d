/*
 * Feeds a ListView-style widget with comment rows, each showing the commenter's image, a star
 * rating, a time and the message. setData appends comments to one held list and skips ids already
 * present. clear empties that list, and remove trims it by equality rather than by id. Each
 * getView call reuses a recycled row when given one and rebinds every field, so nothing from the
 * row's previous comment survives.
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
import com.hedgehog.ratingbar.RatingBar
import com.minozo.hefeisport.R
import com.minozo.hefeisport.bean.CommentInfo
import com.minozo.hefeisport.ext.loadImage

class StadiumHomeCommentListAdapter : BaseAdapter {

    private val mContext: Context
    private var mLayoutInflater: LayoutInflater
    private var mList: MutableList<CommentInfo> = mutableListOf()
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

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        if (convertView == null) convertView =
            mLayoutInflater.inflate(R.layout.layout_item_stadium_home_comment_list, null)

        val ivImage = ExAndroid.getViewHolder(convertView!!, R.id.ic_select) as ImageView
        val ratingBar = ExAndroid.getViewHolder(convertView, R.id.ratingbar) as RatingBar
        val tvTime = ExAndroid.getViewHolder(convertView, R.id.tv_time) as TextView
        val tvMessage = ExAndroid.getViewHolder(convertView, R.id.tv_message) as TextView

        // Resets the image to a plain colour before loading, so a recycled row does not show the
        // previous commenter's picture while the new one loads.
        ivImage.setImageResource(R.color.colorImage)

        val item = mList[position]

        loadImage(ivImage, item.userImage)
        // A missing grade shows as zero stars.
        ratingBar.setStar(item.grade?.toFloat() ?: 0f)
        tvTime.text = item.commentTime ?: ""
        tvMessage.text = item.message ?: ""
        return convertView
    }

    /**
     * 清空数据
     */
    fun clear() = mList.clear()

    /**
     * 被删除
     */
    fun remove(item: CommentInfo) {
        mList.remove(item)
    }

    fun getData(): MutableList<CommentInfo> = mList

    /**
     * 增加多个item
     */
    fun setData(list: List<CommentInfo>) {
        list.forEach {
            if (!contains(it)) mList.add(it)
        }
    }

    /**
     * 是否包含
     */
    fun contains(item: CommentInfo): Boolean {
        // This is a linear scan by id, so setData costs one pass over the list for each incoming
        // comment.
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
        // True when position is at or past the end. With 3 items, position 3 gives 2 < 3, which is
        // true. On an empty list, any position from 0 up is out.
        return ((mList.size - 1) < position)
    }
}
