/*
 * Shows HealthInfo.Info records as list rows, using the public-service row layout, with four text
 * fields per row and alternating white and grey backgrounds. Callers feed rows through setData,
 * which appends, and shrink them with clear or remove. None of these methods calls
 * notifyDataSetChanged, so the caller does so after changing the data.
 */
package com.minozo.hefeisport.module.home.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.torsano.lib.core.utils.ExAndroid
import com.minozo.hefeisport.R
import com.minozo.hefeisport.bean.HealthInfo

class HomeHealthMgrListAdapter(private val mContext: Context) : BaseAdapter() {

    /**
     * Created once from the constructor context and reused to inflate every new row.
     */
    private val mLayoutInflater = LayoutInflater.from(mContext)
    /**
     * This is the only store of rows: getCount, getItem and getView all read from it by position.
     */
    private var mList: MutableList<HealthInfo.Info> = mutableListOf()
    private var mOnClickListener: View.OnClickListener? = null

    override fun getCount(): Int {
        return mList.size
    }

    override fun getItem(position: Int): Any {
        return mList[position]
    }

    /**
     * The id is simply the position, so after clear or remove the same item can report a different
     * id.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row is rebound in place; only when the list view gives no convertView is a
        // new row inflated, with no parent.
        val view = convertView ?: mLayoutInflater.inflate(R.layout.layout_item_home_public_service_list, null)

        val tvSiteName = ExAndroid.getViewHolder<TextView>(view, R.id.tv_name)
        val tvAddress = ExAndroid.getViewHolder<TextView>(view, R.id.tv_site_address)
        val tvPhone = ExAndroid.getViewHolder<TextView>(view, R.id.tv_phone)
        val tvManagerArea = ExAndroid.getViewHolder<TextView>(view, R.id.tv_address)

        // Both branches set a colour on every bind, so a recycled row never keeps an old shade:
        // position 0 gets color_FFFFFF and position 3 gets color_f2f2f2.
        if (position % 2 == 0) {
            view.setBackgroundColor(ExAndroid.resources().getColor(R.color.color_FFFFFF))
        } else {
            view.setBackgroundColor(ExAndroid.resources().getColor(R.color.color_f2f2f2))
        }

        val mModel = mList[position]
        // A null field becomes an empty string, so a recycled row shows no text left from its last
        // item.
        tvSiteName.text = mModel.siteName ?: ""
        tvAddress.text = mModel.siteAddress ?: ""
        tvPhone.text = mModel.siteContactPhone ?: ""
        tvManagerArea.text = mModel.managerArea ?: ""

        return view
    }

    fun clear() {
        mList.clear()
    }

    fun remove(item: HealthInfo.Info) {
        mList.remove(item)
    }

    /**
     * This returns the live backing list, not a copy.
     */
    fun getData(): List<HealthInfo.Info> {
        return mList
    }

    /**
     * This appends and does not replace, so call clear first to show a fresh batch.
     */
    fun setData(list: List<HealthInfo.Info>) {
        for (item in list) {
            mList.add(item)
        }
    }

    fun setOnClickListener(listener: View.OnClickListener) {
        mOnClickListener = listener
    }

    /**
     * True when the position is at or past the end: with a size of 3, position 3 gives 2 < 3,
     * which is true, and an empty list makes any position from 0 up count as out.
     */
    fun isIndexOut(position: Int): Boolean {
        return mList.size - 1 < position
    }
}
