/*
 * Base class for list rows: each subclass builds its own item view in getView.
 */
package com.torsano.lib.core.row

import android.view.View
import android.view.ViewGroup

/**
 * 列表布局需要继承此类
 */
abstract class ExRowListView : ExRowBaseView() {

    abstract fun getView(position: Int, convertView: View?, parent: ViewGroup?): View

}
