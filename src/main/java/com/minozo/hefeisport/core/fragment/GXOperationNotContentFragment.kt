/*
 * Placeholder fragment for an empty-data state. It inflates a fixed layout and tells an optional
 * callback after the base class shows or hides it. The callback sits in a nullable field, so show
 * and hide work with or without one. A callback set later is used from the next call on.
 */
package com.minozo.hefeisport.core.fragment

import android.os.Bundle
import android.view.View

import com.minozo.hefeisport.R
import com.minozo.hefeisport.core.base.GXBaseOperationFragment
import com.minozo.hefeisport.core.base.GXOperation

/**
 * GX支持性 无数据页面
 */
class GXOperationNotContentFragment : GXBaseOperationFragment() {

    companion object {
        /**
         * An empty Bundle is attached so arguments is never null for code that reads it.
         */
        fun newInstance(): GXOperationNotContentFragment {
            val fragment: GXOperationNotContentFragment = GXOperationNotContentFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    private var mCallback: OperaNotContentCallback? = null

    override fun exInitBundle() {
        super.exInitBundle()
    }

    override fun exInitViewed(view: View?, savedInstanceState: Bundle?) {
        super.exInitViewed(view, savedInstanceState)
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

    fun setOperaCallback(callback: OperaNotContentCallback) {
        mCallback = callback
    }

    interface OperaNotContentCallback : GXOperation.OperaCallBack {
        fun onClickRefresh()
    }

    override fun exInitLayout(): Int = R.layout.fragment_operation_not_content

}
