/*
 * Backs a list view of the user's collected items. Each row shows the first image, the name, the
 * address and a delete icon, and tapping the icon passes that row's CollectInfo to a listener set
 * from outside. All rows come from one mutable list: setData appends to it, skipping any collectId
 * already held, and clear and remove edit it in place. None of these methods calls
 * notifyDataSetChanged, so the list view only redraws after the caller calls it.
 */
package com.minozo.hefeisport.module.user.adapter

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
import com.minozo.hefeisport.bean.CollectInfo
import com.minozo.hefeisport.ext.loadImage

class CollectListAdapter(private val mContext: Context) : BaseAdapter() {

    private var mOnClickListener: View.OnClickListener? = null
    private val mLayoutInflater: LayoutInflater = LayoutInflater.from(mContext)
    /**
     * getData returns this same list object, typed read-only, so later edits made here show
     * through the returned list.
     */
    private var mList: MutableList<CollectInfo> = mutableListOf()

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
        var view = convertView
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.layout_item_user_collect_list, null)
        }
        val imageView = ExAndroid.getViewHolder(view!!, R.id.iv_img) as ImageView
        val tvName = ExAndroid.getViewHolder(view, R.id.tv_headline) as TextView
        val tvAddress = ExAndroid.getViewHolder(view, R.id.btn_exchange) as TextView
        val ivDel = ExAndroid.getViewHolder(view, R.id.iv_del) as ImageView
        // The placeholder is set first so that a recycled row does not keep the previous item's
        // picture when this item has no images.
        imageView.setImageResource(R.color.colorImage)
        val item = mList[position]
        // set data
        if(!ExIs.isEmpty(item.images)){
            imageView.loadImage(item.images!![0].imageUrl)
        }
        tvName.text = item.objectName ?: ""
        tvAddress.text = item.address ?: ""
        // A new listener is set on every bind, so the captured item is the row's current one. It
        // is stored as a tag under R.id.iv_del, so the outer listener can read it with
        // getTag(R.id.iv_del).
        ivDel.setOnClickListener {
            it.setTag(R.id.iv_del,item)
            mOnClickListener?.onClick(it)
        }

        return view
    }

    fun clear() {
        mList.clear()
    }

    /**
     * Matches by equals(), not by collectId as contains does.
     */
    fun remove(item: CollectInfo) {
        mList.remove(item)
    }

    fun getData(): List<CollectInfo> {
        return mList
    }

    /**
     * Only appends. For example, with collectIds {1,2} held and [2,3,3] passed, a single 3 is
     * added, because contains also sees items added earlier in this loop.
     */
    fun setData(list: List<CollectInfo>) {
        for (i in list.indices) {
            if (contains(list[i])) {
                continue
            }
            mList.add(list[i])
        }
    }

    /**
     * Linear scan by collectId, so setData costs one scan per incoming item.
     */
    operator fun contains(item: CollectInfo): Boolean {
        for (i in mList.indices) {
            if (item.collectId == mList[i].collectId) {
                return true
            }
        }
        return false
    }
    fun setOnClickListener(listener : View.OnClickListener){
        mOnClickListener = listener
    }
    /**
     * True when position is past the last index. With size 3, position 3 gives true and 2 gives
     * false; an empty list gives true even for 0.
     */
    fun isIndexOut(position: Int): Boolean {
        return mList.size - 1 < position
    }
}
