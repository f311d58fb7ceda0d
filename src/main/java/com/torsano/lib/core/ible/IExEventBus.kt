package com.torsano.lib.core.ible

/**
【描述】：EventBus事件
*/
interface IExEventBus {

    /**
     * 注册EventBus事件
     * true是有效
     * false是无效的
     */
    fun onInitEventBus(): Boolean
}
