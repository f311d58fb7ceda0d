package com.torsano.lib.core.controller.ible

import android.os.Bundle
import android.os.Message
import com.torsano.lib.core.ible.IExEventBus
import com.torsano.lib.core.ible.IExReceive

/**
 * Init steps of an activity, called by ExBaseActivity and ExController.
 */
interface IExBaseInitActivity {

    fun exInitBundle()

    fun exInitView()

    fun exInitAfter()

    /**
     * Layout id built by ExController when positive; 0 means no layout.
     */
    fun exInitLayout(): Int

    fun exInterceptInitLayout(): Boolean

    fun exInterceptOnCreateAfter(savedInstanceState: Bundle?): Boolean

    fun exInterceptOnCreateBefore(savedInstanceState: Bundle?): Boolean

    fun exCreateInitLayout()

    fun exCreateInitStep()

    fun exSaveInstanceState(savedInstanceState: Bundle?)

    /**
     * Handler messages whose what is 1000 or above.
     */
    fun exMessage(what: Int, msg: Message)

    fun exInitIEx(exReceive: IExReceive?)

    fun exInitIEx(exEventBus: IExEventBus?)

    fun exInitIEx(exReceive: IExReceive?, exEventBus: IExEventBus?)
}
