package com.torsano.lib.core.controller.ible

import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torsano.lib.core.ible.IExEventBus
import com.torsano.lib.core.ible.IExReceive

/**
 * Init steps of a fragment, called by ExBaseFragment and ExController.
 */
interface IExBaseInitFragment {

    fun exSaveInstanceState(savedInstanceState: Bundle?)

    fun exInitBundle()

    fun exInitViewed(view: View?, savedInstanceState: Bundle?)

    fun exInitAfter()

    fun exInitLayout(): Int

    fun exInterceptInitLayout(): Boolean

    fun exInterceptOnCreateAfter(savedInstanceState: Bundle?): Boolean

    fun exInterceptOnCreateBefore(savedInstanceState: Bundle?): Boolean

    /**
     * Must end with ExBaseFragment.setRootView, since ExController returns that view.
     */
    fun exCreateInitLayout(inflater: LayoutInflater?, container: ViewGroup?)

    fun exCreateInitStep()

    fun exInitIEx(exReceive: IExReceive?)

    fun exInitIEx(exEventBus: IExEventBus?)

    fun exInitIEx(exReceive: IExReceive?, exEventBus: IExEventBus?)

    /**
     * Handler messages whose what is 1000 or above.
     */
    fun exMessage(what: Int, msg: Message)
}
