/*
 * Base fragment that follows ExBaseActivity's pattern but lets an ExController build its view.
 * Unless intercepted, onCreate builds the controller from the host activity and passes this
 * fragment to init. onCreateView runs exInitBundle and returns whatever the controller's
 * onCreateView produces. onViewCreated then gives the view to the controller before running
 * exInitAfter. setRootView and exCreateInitLayout hand an inflated layout back to the controller,
 * and the exInitIEx overloads route the receiver and event-bus hooks to it.
 */
package com.torsano.lib.core

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.torsano.lib.core.controller.ExController
import com.torsano.lib.core.controller.ible.IExBaseInitFragment
import com.torsano.lib.core.ible.IExEventBus
import com.torsano.lib.core.ible.IExReceive

@SuppressLint("HandlerLeak", "NewApi")
abstract class ExBaseFragment : Fragment(), IExBaseInitFragment{

    private var mController: ExController? = null

    /**
     * Like the activity's handler, this fails on !! if a message is handled before the controller
     * exists.
     */
    protected var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            mController!!.handleMessage(msg)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (exInterceptOnCreateBefore(savedInstanceState)) {
            return
        }
        super.onCreate(savedInstanceState)
        if (exInterceptOnCreateAfter(savedInstanceState)) {
            return
        }
        // activity!! throws if the fragment is not attached when onCreate runs, and the controller
        // takes both its activity and its context from that host.
        mController = ExController.newInstance(activity!!, activity!!.applicationContext, mHandler)
        mController!!.init(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The value returned by super is ignored, and the view shown is the one the controller
        // returns.
        super.onCreateView(inflater, container, savedInstanceState)
        exInitBundle()
        return mController!!.onCreateView(this,inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mController!!.onCreateViewed(view, savedInstanceState)
        exCreateInitStep()
    }

    override fun onDestroy() {
        super.onDestroy()
        mController!!.onDestroy(this)
    }

    override fun exSaveInstanceState(savedInstanceState: Bundle?) {
        // save instance
    }

    override fun exInitBundle() {
        // init bundle
    }

    override fun exInitViewed(view: View?, savedInstanceState: Bundle?) {
        // view ioc and init view here
    }

    override fun exInitAfter() {
        // after init view here
    }

    override fun exInitLayout() = 0

    override fun exInterceptInitLayout() = false

    override fun exInterceptOnCreateAfter(savedInstanceState: Bundle?) = false

    override fun exInterceptOnCreateBefore(savedInstanceState: Bundle?) = false

    override fun exCreateInitLayout(inflater: LayoutInflater?, container: ViewGroup?) {
        inflater?.let {
            // The layout is inflated without a parent, so the container is unused and no parent
            // layout params are applied. With the default exInitLayout of 0, a subclass must
            // override it. A null inflater sets nothing.
            setRootView(it.inflate(exInitLayout(), null))
        }
    }

    override fun exCreateInitStep() {
        exInitAfter()
    }

    override fun exInitIEx(exReceive: IExReceive?) {
        exInitIEx(exReceive, null)
    }

    override fun exInitIEx(exEventBus: IExEventBus?) {
        exInitIEx(null, exEventBus)
    }

    override fun exInitIEx(exReceive: IExReceive?, exEventBus: IExEventBus?) {
        mController!!.initIEx(exReceive,exEventBus)
    }

    /**
     * This needs mController, so it only works after onCreate has built the controller.
     */
    protected fun setRootView(view: View) {
        mController!!.setRootView(this, view)
    }
}
