/*
 * Base activity that runs a fixed setup order and passes lifecycle events and messages to a
 * per-activity ExController. Unless one of the two intercept hooks stops it, onCreate registers
 * with ExActivity, builds the controller, and forwards init and onCreate to it. Each
 * setContentView overload then runs ViewUtils.inject, exInitBundle, exInitView and exInitAfter, in
 * that order. Messages sent to mHandler and calls to the exInitIEx overloads all reach the
 * controller, so they need onCreate to have passed both hooks.
 */
package com.torsano.lib.core

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.app.FragmentActivity
import android.view.View

import com.torsano.lib.core.controller.ExController
import com.torsano.lib.core.controller.ible.IExBaseInitActivity
import com.torsano.lib.core.ible.IExEventBus
import com.torsano.lib.core.ible.IExReceive
import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.ext.xutils.ViewUtils

/**
 * All Activity extends this
 * Feature 1 ExActivity : add remove manager activity instance
 * Feature 2 ExController : hold business logical
 */
@SuppressLint("HandlerLeak")
abstract class ExBaseActivity : FragmentActivity(), IExBaseInitActivity {

    private var mController: ExController? = null

    /**
     * Any message handled while mController is still null, or after an intercepted onCreate, fails
     * on the !! access.
     */
    protected var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            mController!!.handleMessage(msg)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Returning true from either hook leaves mController null, so every later call that goes
        // through mController!!, onDestroy included, throws.
        if (exInterceptOnCreateBefore(savedInstanceState)) {
            return
        }
        super.onCreate(savedInstanceState)
        if (exInterceptOnCreateAfter(savedInstanceState)) {
            return
        }
        //add ExActivity
        ExActivity.add(this)
        mController = ExController.newInstance(this, this.applicationContext, mHandler)
        mController!!.init(this)
        mController!!.onCreate(this, savedInstanceState)
    }

    /**
     * The init steps are tied to setContentView rather than onCreate, so calling it a second time
     * runs injection and the init hooks again.
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        ViewUtils.inject(this)
        exInitBundle()
        exInitView()
        exCreateInitStep()
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        ViewUtils.inject(this)
        exInitBundle()
        exInitView()
        exCreateInitStep()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The controller is notified before the activity is removed from ExActivity.
        mController!!.onDestroy(this)
        ExActivity.remove(this)
    }

    override fun exInitBundle() {
    }

    override fun exInitView() {
    }

    override fun exInitAfter() {
    }

    override fun exInitLayout() = 0

    override fun exInterceptInitLayout() = false

    override fun exInterceptOnCreateAfter(savedInstanceState: Bundle?) = false

    override fun exInterceptOnCreateBefore(savedInstanceState: Bundle?) = false

    /**
     * exInitLayout returns 0 by default, so a subclass that relies on this method must override it
     * with a real layout id.
     */
    override fun exCreateInitLayout() {
        setContentView(exInitLayout())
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
        mController!!.initIEx(exReceive, exEventBus)
    }
}
