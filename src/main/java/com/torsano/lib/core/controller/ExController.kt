/*
 * Runs the shared lifecycle steps for an activity or fragment host: the host gets an instance from
 * newInstance, calls one init overload and initIEx, then forwards its lifecycle calls here.
 * onCreate and onCreateView build the layout through the init interface, then register a broadcast
 * receiver and event-bus subscriber if initIEx supplied those hooks. onDestroy undoes both
 * registrations and clears the handler. handleMessage relays messages whose what is 1000 or more
 * back to the init interface.
 */
package com.torsano.lib.core.controller

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.torsano.lib.core.controller.ible.IExBaseInitActivity
import com.torsano.lib.core.controller.ible.IExBaseInitFragment
import com.torsano.lib.core.ible.IExEventBus
import com.torsano.lib.core.ible.IExReceive
import com.torsano.lib.core.utils.ExEventBus
import com.torsano.lib.ext.xutils.ViewUtils

class ExController private constructor(private val mActivity: Activity, private val mContext: Context, private val mHandler: Handler) {

    /**
     * Set only through setRootView; once set, onCreateView skips layout creation and returns the
     * same view again.
     */
    var rootView: View? = null // 根视图
        private set

    //=================================[Interface]===============================

    private var mIBaseInitActivity: IExBaseInitActivity? = null
    private var mIBaseInitFragment: IExBaseInitFragment? = null

    /**
     * onCreate dereferences this hook with !!, so this overload must be called before onCreate.
     */
    fun init(exBaseInitActivity: IExBaseInitActivity) {
        mIBaseInitActivity = exBaseInitActivity
    }

    /**
     * onCreateView and onCreateViewed dereference this hook with !!, so this overload must be
     * called before either.
     */
    fun init(exBaseInitFragment: IExBaseInitFragment) {
        mIBaseInitFragment = exBaseInitFragment
    }

    //=================================[generate]===============================

    companion object {
        fun newInstance(activity: Activity, context: Context, handler: Handler): ExController {
            return ExController(activity, context, handler)
        }
    }

    //=================================[lifecycle]===============================

    /**
     * onCreate
     */
    fun onCreate(subscriber: Any, savedInstanceState: Bundle?) {
        // The layout is built only when the host does not intercept it and exInitLayout returns a
        // positive value; a return of 0 skips building.
        if (!mIBaseInitActivity!!.exInterceptInitLayout()) {
            if (mIBaseInitActivity!!.exInitLayout() > 0) {
                mIBaseInitActivity!!.exCreateInitLayout()
            }
        }
        mIBaseInitActivity!!.exSaveInstanceState(savedInstanceState)
        // Registration depends on hooks from initIEx; if it was not called first, both are null
        // and nothing is registered.
        registerReceiver()
        registerEventBus(subscriber)
    }

    /**
     * onCreateViewed
     */
    fun onCreateViewed(view: View?, savedInstanceState: Bundle?) {
        mIBaseInitFragment!!.exSaveInstanceState(savedInstanceState)
        mIBaseInitFragment!!.exInitViewed(view, savedInstanceState)
    }

    /**
     * onCreateView
     */
    fun onCreateView(subscriber: Any, inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // When the fragment intercepts layout, receiver and event-bus registration still happen,
        // but null is returned as its view.
        if (mIBaseInitFragment!!.exInterceptInitLayout()) {
            registerReceiver()
            registerEventBus(subscriber)
            return null
        } else {
            if (rootView == null) {
                // exCreateInitLayout is expected to reach setRootView; if rootView is still null
                // afterwards, the !! below throws.
                mIBaseInitFragment!!.exCreateInitLayout(inflater, container)
            }
            registerReceiver()
            registerEventBus(subscriber)
            // A reused rootView can still be attached to its previous container, and Android
            // throws when a view that already has a parent is added again, so it is detached
            // first.
            if (rootView!!.parent != null) {
                (rootView!!.parent as ViewGroup).removeView(rootView)
            }
            return rootView
        }
    }

    /**
     * onDestroy
     */
    fun onDestroy(subscriber: Any) {
        unregisterReceiver()
        unregisterEventBus(subscriber)
        // A null token removes every pending callback and message, so none is delivered after
        // destruction.
        mHandler.removeCallbacksAndMessages(null)
    }

    fun initIEx(exReceive: IExReceive?, exEventBus: IExEventBus?) {
        mIReceiver = exReceive
        mIEventBus = exEventBus
    }

    //==========================Receiver==========================

    private var mIsRegReceive: Boolean = false
    private var mIReceiver: IExReceive? = null

    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            mIReceiver?.onReceive(intent)
        }
    }

    //==========================Handler==========================

    fun handleMessage(msg: Message) {
        // Values below 1000 are ignored here; if both hooks are set, both receive the same
        // message.
        if (msg.what >= 1000) {
            if (mIBaseInitActivity != null) {
                mIBaseInitActivity!!.exMessage(msg.what, msg)
            }
            if (mIBaseInitFragment != null) {
                mIBaseInitFragment!!.exMessage(msg.what, msg)
            }
            return
        }
    }

    //==========================Receiver==========================

    private fun registerReceiver() {
        try {
            if (mIReceiver == null)
                return
            var filter: IntentFilter = IntentFilter()
            var actions = mIReceiver!!.onInitReceive()
            // The flag stops repeated calls, such as onCreateView running again for the same
            // controller, from registering the receiver twice; an empty action list registers
            // nothing.
            if (actions.isNotEmpty() && !mIsRegReceive) {
                actions.forEach { filter.addAction(it) }
                mIsRegReceive = true
                mContext.registerReceiver(mReceiver, filter)
            }
        } catch (e: Exception) {
            // Exceptions from the hook or from registration are printed and swallowed, so the
            // lifecycle call continues.
            e.printStackTrace()
        }
    }

    private fun unregisterReceiver() {
        try {
            if (mIReceiver == null)
                return
            // onInitReceive is queried again here, so if it now returns an empty list,
            // unregistering is skipped even though registration happened.
            if (mIReceiver!!.onInitReceive().isNotEmpty() && mIsRegReceive) {
                mContext.unregisterReceiver(mReceiver)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //==========================eventbus==========================

    private var mIEventBus: IExEventBus? = null

    private fun registerEventBus(subscriber: Any) {
        if (mIEventBus != null) {
            // unregisterEventBus checks the same flag, so register and unregister pair up only
            // when onInitEventBus returns the same value both times.
            if (mIEventBus!!.onInitEventBus()) {
                ExEventBus.registerSticky(subscriber)
            }
        }
    }

    private fun unregisterEventBus(subscriber: Any) {
        if (mIEventBus != null) {
            if (mIEventBus!!.onInitEventBus()) {
                ExEventBus.unregister(subscriber)
            }
        }
    }

    //==========================view==========================

    fun setRootView(handler: Any, view: View) {
        rootView = view
        // inject views
        ViewUtils.inject(handler, view)
    }
}
