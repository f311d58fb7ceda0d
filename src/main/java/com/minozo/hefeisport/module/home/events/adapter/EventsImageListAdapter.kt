/*
 * Shows MVTypeInfo records three images to a row. setData groups new records into rows of up to
 * three and skips ids already held; getView loads one row into its image views, and getData
 * flattens the rows back into one list. None of the mutators notify the view, so the owner calls
 * notifyDataSetChanged after clear or setData.
 */
package com.minozo.hefeisport.module.home.events.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import com.torsano.lib.core.utils.ExAndroid
import com.minozo.hefeisport.R
import com.minozo.hefeisport.bean.MVTypeInfo
import com.minozo.hefeisport.ext.loadImage

/**
 * Listview适配器
 */
class EventsImageListAdapter(private val mContext: Context) : BaseAdapter() {

    /**
     * Each element is one displayed row of one to three records, so getCount, getItem and
     * positions count rows, not records.
     */
    private var mList = mutableListOf<MutableList<MVTypeInfo>>()
    private val mLayoutInflater: LayoutInflater = LayoutInflater.from(mContext)
    private var mOnClickListener: View.OnClickListener? = null

    override fun getCount() = mList.size

    override fun getItem(position: Int): Any = mList[position]

    override fun getItemId(position: Int) = position.toLong()

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: mLayoutInflater.inflate(R.layout.layout_item_events_image_list, null)

        val mIvImage1: ImageView = ExAndroid.getViewHolder(view!!, R.id.iv_image_001)
        val mIvImage2: ImageView = ExAndroid.getViewHolder(view, R.id.iv_image_002)
        val mIvImage3: ImageView = ExAndroid.getViewHolder(view, R.id.iv_image_003)

        // Recycled views keep their old images, so all three slots go back to the placeholder
        // first. Without this, a last row holding one record would still show the second and third
        // images of an earlier row.
        mIvImage1.setImageResource(R.color.colorImage)
        mIvImage2.setImageResource(R.color.colorImage)
        mIvImage3.setImageResource(R.color.colorImage)

        val info = mList[position]
        // Each slot loads only if the row has a record at that index; a row of two leaves the
        // third slot on the placeholder.
        if (info.size > 0) {
            mIvImage1.loadImage(info[0].photoURL)
        }
        if (info.size > 1) {
            mIvImage2.loadImage(info[1].photoURL)
        }
        if (info.size > 2) {
            mIvImage3.loadImage(info[2].photoURL)
        }

        return view
    }

    /**
     * 清空数据
     */
    fun clear() {
        mList.clear()
    }

    /**
     * 获取Adapter中所有的数据
     */
    fun getData(): MutableList<MVTypeInfo> {
        val dataList = mutableListOf<MVTypeInfo>()
        for(item in mList){
            for (subItem in item){
                dataList.add(subItem)
            }
        }
        return dataList
    }
    /**
     * 设置加载数据(追加尚未包含的数据，每行三项)
     * @param list List<MVTypeInfo> 加载数据
     */
    fun setData(list: List<MVTypeInfo>) {
        // Records are appended and never fill an earlier row, because each batch starts a fresh
        // row. Example: one existing row of two plus a batch of four new ids gives rows of 2, 3
        // and 1.
        var itemList: MutableList<MVTypeInfo> = mutableListOf()
        list.forEach { item: MVTypeInfo ->
            if (!contains(item)) {
                itemList.add(item)
            }
            // The size check also runs after a skipped record, but the size only grows when a
            // record is added, so a row closes at exactly three.
            if (itemList.size>2){
                mList.add(itemList)
                itemList= mutableListOf()
            }
        }
        if (itemList.isNotEmpty()) {
            mList.add(itemList)
        }
    }

    /**
     * 判断数据项目是否已经包含在队列中
     */
    fun contains(item: MVTypeInfo): Boolean {
        // Matches on id across every row, not on object equality.
        mList.forEach { items: MutableList<MVTypeInfo> ->
            items.forEach {
                if (item.id == it.id) return true
            }
        }
        return false
    }

    /**
     * 设置点击事件
     * @param listener View.OnClickListener
     */
    fun setOnClickListener(listener: View.OnClickListener) {
        mOnClickListener = listener
    }

    /**
     * 判断index是否越界
     * @param position Int
     */
    fun isIndexOut(position: Int) = mList.size - 1 < position
}
