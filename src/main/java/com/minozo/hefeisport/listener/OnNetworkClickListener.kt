package com.minozo.hefeisport.listener

/**
 * ( 网络点击回调 )
 *
 *
 *
 */

fun interface OnNetworkClickListener {
    /**
     * 回调视图函数
     */
    fun onNetworkClick()
}
