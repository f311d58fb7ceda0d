package com.torsano.lib.core.ible

import android.content.Intent

/**
【描述】：广播
*/
interface IExReceive {

    /**
     * 初始化Action
     * String[] 获取广播的ACTION
     */
    fun onInitReceive(): Array<String>

    /**
     * 接收广播，其实外部就是获取一个意图
     */
    fun onReceive(intent: Intent)
}
