/*
 * Base class for RecyclerView rows. The adapter asks a row for a new ViewHolder when creating its
 * view type, then calls the row's onBindViewHolder for each bound position.
 */
package com.torsano.lib.core.row

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

abstract class ExRowRecyclerView : ExRowBaseView() {

    /**
     * 根据架构我们是不可以直接获取item的布局的
     * 按照面向对象的思维也不应该这样子写
     * 应该对执行Adapter执行添加Row来决定显示布局
     * @return 返回构造的ViewHolder对象的封装
     */
    abstract fun getViewHolder(parent: ViewGroup): RecyclerView.ViewHolder

    /**
     * 由ExRowRecyclerViewAdapter进行回调
     */
    abstract fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int)
}
