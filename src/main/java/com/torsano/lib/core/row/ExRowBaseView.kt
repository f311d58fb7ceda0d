package com.torsano.lib.core.row

/**
 * viewType serves as both the item layout id and the adapter view type.
 */
abstract class ExRowBaseView {

    /**
     * 根据架构我们是不可以直接获取item的布局的
     * 按照面向对象的思维也不应该这样子写
     * 应该对执行Adapter执行添加Row来决定显示布局
     * @return 返回构造的Item的LayoutId
     */
    abstract val viewType: Int
}
