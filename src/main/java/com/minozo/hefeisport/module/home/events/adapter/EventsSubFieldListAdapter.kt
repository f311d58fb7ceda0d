package com.minozo.hefeisport.module.home.events.adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.TextView
import com.torsano.lib.core.utils.ExAndroid
import com.minozo.hefeisport.R
import com.minozo.hefeisport.bean.EventsFieldInfo

/**
 * 报名字段 Listview适配器 (可编辑): each row shows a field's label and its current value. A field
 * with options (value "男,女") shows them in tv_content, tagged under R.id.tv_content with the
 * field; a click goes to the listener set by setOnClickListener, which picks one. A field without
 * options is typed into et_content, which keeps appContent up to date.
 */
class EventsSubFieldListAdapter(private val mContext: Context) : BaseAdapter() {

    var data: MutableList<EventsFieldInfo> = mutableListOf()
    private val mLayoutInflater: LayoutInflater = LayoutInflater.from(mContext)
    private var mOnClickListener: View.OnClickListener? = null

    override fun getCount() = data.size

    override fun getItem(position: Int): Any = data[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: mLayoutInflater.inflate(R.layout.layout_item_events_sub_filed_item_list, parent, false)
        val tvTitle: TextView = ExAndroid.getViewHolder(view, R.id.tv_title)
        val tvContent: TextView = ExAndroid.getViewHolder(view, R.id.tv_content)
        val etContent: EditText = ExAndroid.getViewHolder(view, R.id.et_content)

        val info = data[position]
        val typed = info.value.isNullOrEmpty()
        tvTitle.text = info.comment ?: ""
        tvContent.visibility = if (typed) View.GONE else View.VISIBLE
        etContent.visibility = if (typed) View.VISIBLE else View.GONE
        tvContent.text = info.appContent ?: ""
        tvContent.setTag(R.id.tv_content, info)
        tvContent.setOnClickListener { mOnClickListener?.onClick(it) }
        // the watcher writes to the field the row shows now (rows are reused)
        etContent.setTag(R.id.et_content, null)
        if (etContent.text.toString() != (info.appContent ?: "")) etContent.setText(info.appContent ?: "")
        etContent.setTag(R.id.et_content, info)
        if (etContent.getTag(R.id.tv_title) == null) {
            etContent.setTag(R.id.tv_title, true)
            etContent.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    (etContent.getTag(R.id.et_content) as EventsFieldInfo?)?.appContent = s.toString()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }
        return view
    }

    /**
     * 设置点击事件
     */
    fun setOnClickListener(listener: View.OnClickListener) {
        mOnClickListener = listener
    }
}
