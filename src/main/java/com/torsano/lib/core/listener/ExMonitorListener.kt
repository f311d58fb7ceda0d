package com.torsano.lib.core.listener

/**
 * Item自带的回调
 */
interface ExMonitorListener {

    /**
     * 当点击了Item或则执行某个特殊控件的逻辑
     *
     * @return 返回true只执行item或其他view的执行逻辑
     * @return 返回false 则继续向下执行。
     */
    fun onIntercept(): Boolean
}
