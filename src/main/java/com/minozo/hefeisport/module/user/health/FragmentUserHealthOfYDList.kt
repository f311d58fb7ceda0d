/*
 * Backs the third tab page of the health report screen. Its setup hooks only call the base class,
 * so all visible content comes from its layout. newInstance gives it an empty argument Bundle, and
 * onDetach resets the inherited child fragment manager by reflection once the regular detach is
 * complete.
 */
package com.minozo.hefeisport.module.user.health

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View

import com.minozo.hefeisport.R
import com.minozo.hefeisport.core.base.GXBaseFragment

class FragmentUserHealthOfYDList : GXBaseFragment() {

    companion object {
        val TAG = FragmentUserHealthOfYDList::class.java.name

        fun newInstance(): FragmentUserHealthOfYDList {
            val fragment = FragmentUserHealthOfYDList()
            val bundle = Bundle()
            // Arguments are set even though empty, so code reading them never sees null.
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun exInitBundle() {
        super.exInitBundle()
    }

    override fun exInitViewed(view: View?, savedInstanceState: Bundle?) {
        super.exInitViewed(view, savedInstanceState)
    }

    override fun exInitAfter() {
        super.exInitAfter()
    }

    override fun exInitLayout(): Int {
        return R.layout.fragment_user_health_yd_list
    }

    override fun onDetach() {
        super.onDetach()
        // Clear the support library's child fragment manager so it is recreated on the next attach
        try {
            val childFragmentManager = Fragment::class.java.getDeclaredField("mChildFragmentManager")
            childFragmentManager.isAccessible = true
            // The field is declared on the support Fragment class, which is why it is looked up
            // there and not on this subclass.
            childFragmentManager.set(this, null)
        } catch (e: NoSuchFieldException) {
            // Either reflection exception is wrapped unchecked, so detach fails loudly if the
            // field cannot be found or written.
            throw RuntimeException(e)
        } catch (e: IllegalAccessException) {
            throw RuntimeException(e)
        }

    }
}
