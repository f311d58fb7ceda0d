/*
 * Backs a ListView-style list of AssociationInfo rows, binding each row's image, title, tag and
 * subtitle. setData appends only items whose id is not already held, so repeated loads merge into
 * mList instead of replacing it. clear and remove edit that same list. None of the mutators call
 * notifyDataSetChanged, so callers must do so after changing data. getView reuses a recycled row
 * when one is passed in, and fetches its child views through ExAndroid.getViewHolder.
 */
package com.minozo.hefeisport.module.association.adapter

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
import com.minozo.hefeisport.bean.AssociationInfo
import com.minozo.hefeisport.ext.loadImage

/**
 * 协会 适配器
 */
class AssociationListAdapter(private val mContext: Context) : BaseAdapter() {


    private val mLayoutInflater: LayoutInflater = LayoutInflater.from(mContext)

    private var mList: MutableList<AssociationInfo> = ArrayList()

    private var mOnClickListener: View.OnClickListener? = null

    override fun getCount(): Int {
        return mList.size
    }

    override fun getItem(position: Int): Any {
        return mList[position]
    }

    override fun getItemId(position: Int): Long {
        // The id is just the row position, so it changes whenever items are removed or reordered.
        return position.toLong()
    }

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        var contentView = convertView
        if (contentView == null) {
            contentView = mLayoutInflater.inflate(R.layout.layout_item_association_list, null)
        }

        val iv = ExAndroid.getViewHolder(contentView!!, R.id.iv) as ImageView
        val tvTitle = ExAndroid.getViewHolder(contentView, R.id.tv_title) as TextView
        val tvLocation = ExAndroid.getViewHolder(contentView, R.id.tv_location) as TextView
        val tvPayCount = ExAndroid.getViewHolder(contentView, R.id.tv_payCount) as TextView

        val item = mList[position]
        if (!ExIs.isEmpty(item.image)) {
            iv.loadImage(item.image)
        }
        // Null fields become empty text, so a recycled row never shows the previous row's title,
        // tag or subtitle.
        tvTitle.text = item.title ?: ""
        tvLocation.text = item.tag ?: ""
        tvPayCount.text = item.subtitle ?: ""


        return contentView
    }

    fun clear() {
        mList.clear()
    }

    fun remove(item: Any) {
        mList.remove(item)
    }

    fun getData(): List<AssociationInfo> {
        // Returns the live backing list rather than a copy, so later edits through the adapter
        // show up in it.
        return mList
    }

    /**
     * Each item is checked against the growing mList, so duplicates inside the incoming list are
     * skipped too. For example, held ids [1,2] plus [2,3,3] gives [1,2,3].
     */
    fun setData(list: List<AssociationInfo>) {
        list.forEach {
            if (!contains(it)) {
                mList.add(it)
            }
        }
    }

    /**
     * Matches by id only, with a linear scan, so two distinct objects with equal ids count as the
     * same item.
     */
    fun contains(item: AssociationInfo): Boolean {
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

    /**
     * True when position is at or past the end. With count 3, position 3 is out and 2 is in. A
     * negative position returns false.
     */
    fun isIndexOut(position: Int): Boolean {
        return (count - 1 < position)
    }
}
