/*
 * Base class for the operation screens that GXBaseFragment puts over its content. Like
 * GXBaseFragment, it keeps the Activity and application Context before creation and passes the
 * other lifecycle hooks on to ExBaseFragment. show and hide are empty hooks for subclasses.
 */
package com.minozo.hefeisport.core.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Message
import android.support.annotation.CallSuper
import android.view.LayoutInflater
import android.view.ViewGroup

import com.torsano.lib.core.ExBaseFragment

/**
 * class intro：操作界面的基类
 */

open class GXBaseOperationFragment : ExBaseFragment() {

    lateinit var mActivity: Activity
    lateinit var mContext: Context

    override fun exInterceptOnCreateBefore(savedInstanceState: Bundle?): Boolean {
        // activity!! throws when the fragment is not attached.
        mActivity = activity!!
        mContext = activity!!.applicationContext
        return super.exInterceptOnCreateBefore(savedInstanceState)
    }

    @CallSuper
    override fun exInterceptOnCreateAfter(savedInstanceState: Bundle?): Boolean {
        return super.exInterceptOnCreateAfter(savedInstanceState)
    }

    @CallSuper
    override fun exInterceptInitLayout(): Boolean {
        return super.exInterceptInitLayout()
    }

    @CallSuper
    override fun exCreateInitLayout(inflater: LayoutInflater?, container: ViewGroup?) {
        super.exCreateInitLayout(inflater, container)
    }


    @CallSuper
    override fun exCreateInitStep() {
        super.exCreateInitStep()
    }

    @CallSuper
    override fun exSaveInstanceState(savedInstanceState: Bundle?) {

    }

    @CallSuper
    override fun exMessage(what: Int, msg: Message) {
    }

    /**
     * Empty default; subclasses override show and hide to add their own behaviour.
     */
    open fun hide() {

    }

    open fun show() {

    }


}
