/*
 * Placeholder fragment for a no-network state. It inflates a fixed layout and turns a tap anywhere
 * on its root view into a refresh request. It also reports its show and hide calls to an optional
 * callback after the base class handles them. The field is read only when an event happens, so the
 * callback can be set before or after the view exists.
 */
package com.minozo.hefeisport.core.fragment

import android.os.Bundle
import android.view.View

import com.minozo.hefeisport.R
import com.minozo.hefeisport.core.base.GXBaseOperationFragment
import com.minozo.hefeisport.core.base.GXOperation

/**
 * GX支持性 无网络页面
 */
class GXOperationNotNetworkFragment : GXBaseOperationFragment() {

    companion object {
        fun newInstance(): GXOperationNotNetworkFragment {
            val fragment: GXOperationNotNetworkFragment = GXOperationNotNetworkFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    private var mCallback: OperaNetworkCallback? = null

    override fun exInitBundle() {
        super.exInitBundle()
    }

    override fun exInitViewed(view: View?, savedInstanceState: Bundle?) {
        super.exInitViewed(view, savedInstanceState)
        // The whole root view is the refresh target, and with no callback set the tap does
        // nothing.
        view?.setOnClickListener { mCallback?.onClickRefresh() }
    }

    override fun exInitAfter() {
        super.exInitAfter()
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
