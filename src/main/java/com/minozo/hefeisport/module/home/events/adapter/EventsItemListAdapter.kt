/*
 * Lists SubjectInfo records, one per row, showing the subject, the sign-up count against the
 * maximum, and the price. setData appends only records whose id is not already held, and the data
 * property forwards to getData and setData. Changes do not refresh the ListView until the owner
 * calls notifyDataSetChanged.
 */
package com.minozo.hefeisport.module.home.events.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.torsano.lib.core.utils.ExAndroid
import com.minozo.hefeisport.R
import com.minozo.hefeisport.bean.SubjectInfo
import com.minozo.hefeisport.ext.formatOfPrice

/**
 * Listview适配器
 */
class EventsItemListAdapter(private val mContext: Context) : BaseAdapter() {

    private val mLayoutInflater: LayoutInflater = LayoutInflater.from(mContext)
    private var mList = mutableListOf<SubjectInfo>()
    private var mOnClickListener: View.OnClickListener? = null

    override fun getCount() = mList.size

    override fun getItem(position: Int): Any = mList[position]

    override fun getItemId(position: Int) = position.toLong()

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: mLayoutInflater.inflate(R.layout.layout_item_events_item_list, null)

        val tvTitle: TextView = ExAndroid.getViewHolder(view!!, R.id.tv_title)
        val tvNumber: TextView = ExAndroid.getViewHolder(view, R.id.tv_number)
        val tvPayment: TextView = ExAndroid.getViewHolder(view, R.id.tv_apply)

        val info = mList[position]
        tvTitle.text = info.subject ?: ""
        // Missing counts show as 0, so 3 sign-ups with no maximum reads "3/0".
        tvNumber.text = "${info.signCount ?: 0}/${info.maxNum ?: 0}"
        // A null price leaves the yuan sign on its own.
        tvPayment.text = "￥${info.expenses?.formatOfPrice() ?: ""}"
        return view
    }

    /**
     * 清空数据
     */
    fun clear() {
        mList.clear()
    }

    /**
     * 删除数据
     */
    fun remove(item: SubjectInfo) {
        // Uses the list's equality check and removes only the first match, unlike contains, which
        // compares ids.
        mList.remove(item)
    }

    /**
     * Named accessors keep the JVM signatures apart from the explicit getData and setData.
     * Assigning to data appends new ids and does not replace the list, and reading it returns the
     * live backing list.
     */
    var data: List<SubjectInfo>
        @JvmName("dataOf") get() = getData()
        @JvmName("dataTo") set(list) = setData(list)

    /**
     * 获取Adapter中所有的数据
     */
    fun getData() = mList
    /**
     * 设置加载数据(追加尚未包含的数据)
     * @param list List<SubjectInfo> 加载数据
     */
    fun setData(list: List<SubjectInfo>) {
        // Checking ids one at a time also drops a second copy of an id within the same batch once
        // the first has been added.
        list.forEach { item: SubjectInfo ->
            if (!contains(item)) {
                mList.add(item)
            }
        }
    }

    /**
     * 判断数据项目是否已经包含在队列中
     */
    fun contains(item: SubjectInfo): Boolean {
        mList.forEach {
            if (item.id == it.id) return true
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
