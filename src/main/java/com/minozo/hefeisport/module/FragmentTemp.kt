/*
 * Empty placeholder fragment whose lifecycle hooks only call the base class, with exInitLayout
 * returning 0 instead of a layout id.
 */
package com.minozo.hefeisport.module

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View

import com.minozo.hefeisport.core.base.GXBaseFragment

/**
 * (临时保存片段)
 *
 */

class FragmentTemp : GXBaseFragment() {

    companion object {
        val TAG = FragmentTemp::class.java.name

        /**
         * 获取实例
         */
        fun newInstance() = FragmentTemp().apply {
            arguments = Bundle()
        }
    }

    override fun exInitBundle() {
        super.exInitBundle()
    }

    override fun exInitLayout(): Int {
        return 0
    }

    override fun exInitViewed(view: View?, savedInstanceState: Bundle?) {
        super.exInitViewed(view, savedInstanceState)
    }

    override fun exInitAfter() {
        super.exInitAfter()
    }


    /**
     * After the base detach, reflection sets the support Fragment's private mChildFragmentManager
     * field to null, so this instance no longer references its old child manager; if the field
     * does not exist or cannot be written, detaching throws a RuntimeException that wraps the
     * cause.
     */
    override fun onDetach() {
        super.onDetach()

        // 通过反射清空 mChildFragmentManager
        try {
            val declaredField = Fragment::class.java!!.getDeclaredField("mChildFragmentManager")
            declaredField.isAccessible = true
            declaredField.set(this, null)
        } catch (e: NoSuchFieldException) {
            throw RuntimeException(e)
        } catch (e: IllegalAccessException) {
            throw RuntimeException(e)
        }
    }
}
