package com.elleto.chuxing.operation.dialog.listener

/**
 * [用途: 返回事件]
 *
 */
interface OnDialogClickListener {

    /**
     * 返回
     */
    fun onDialogBackClick()
}
