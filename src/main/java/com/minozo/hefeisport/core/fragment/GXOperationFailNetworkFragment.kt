/*
 * Shows a request-failed page and turns a tap anywhere on its root view into a refresh request to
 * the host's callback. show and hide run the base behaviour first and then tell the callback, so
 * the host follows the page's visibility. With no callback set, taps do nothing and show or hide
 * only do the base work.
 */
package com.minozo.hefeisport.core.fragment

import android.os.Bundle
import android.view.View

import com.minozo.hefeisport.R
import com.minozo.hefeisport.core.base.GXBaseOperationFragment
import com.minozo.hefeisport.core.base.GXOperation

/**
 * GX支持性 请求失败页面（点击页面重新请求）
 */
class GXOperationFailNetworkFragment : GXBaseOperationFragment() {

    companion object {
        fun newInstance(): GXOperationFailNetworkFragment {
            val fragment = GXOperationFailNetworkFragment()
            // An empty Bundle is attached so that arguments is non-null for any code that reads
            // it.
            fragment.arguments = Bundle()
            return fragment
        }
    }

    private var mCallback: OperaNetworkCallback? = null

    override fun exInitViewed(view: View?, savedInstanceState: Bundle?) {
        super.exInitViewed(view, savedInstanceState)
        view?.setOnClickListener { mCallback?.onClickRefresh() }
    }

    override fun show() {
        super.show()
        mCallback?.show()
    }

    override fun hide() {
        super.hide()
        mCallback?.hide()
    }

    fun setOperaCallback(callback: OperaNetworkCallback) {
        mCallback = callback
    }

    interface OperaNetworkCallback : GXOperation.OperaCallBack {
        fun onClickRefresh()
    }

    override fun exInitLayout(): Int = R.layout.fragment_operation_not_network
}
