/*
 * Fragment for the public-service list, inflating the fragment_events_list layout through the base
 * fragment's init hooks. Its bundle, view and after hooks pass straight through to the base class.
 * On detach it uses reflection to null the support Fragment's private child-manager field.
 */
package com.minozo.hefeisport.module.home

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View

import com.minozo.hefeisport.R
import com.minozo.hefeisport.core.base.GXBaseFragment

class FragmentPublicServiceList : GXBaseFragment() {

    companion object {
        val TAG = FragmentPublicServiceList::class.java.name

        /**
         * Always attaches an empty Bundle, so arguments is never null when the base hooks read it.
         */
        fun newInstance(): FragmentPublicServiceList {
            val f = FragmentPublicServiceList()
            f.arguments = Bundle()
            return f
        }
    }

    override fun exInitLayout(): Int {
        return R.layout.fragment_events_list
    }

    override fun exInitBundle() {
        super.exInitBundle()
    }

    override fun exInitViewed(rootView: View?, savedInstanceState: Bundle?) {
        super.exInitViewed(rootView, savedInstanceState)
    }

    override fun exInitAfter() {
        super.exInitAfter()
    }


    override fun onDetach() {
        super.onDetach()
        // Clear the support Fragment's cached child manager so a re-attached fragment gets a fresh one
        try {
            val childFragmentManager = Fragment::class.java.getDeclaredField("mChildFragmentManager")
            childFragmentManager.isAccessible = true
            childFragmentManager.set(this, null)
        } catch (e: NoSuchFieldException) {
            // A missing or inaccessible field is rethrown unchecked, so a support library without
            // this field crashes on detach instead of silently keeping the old manager.
            throw RuntimeException(e)
        } catch (e: IllegalAccessException) {
            throw RuntimeException(e)
        }

    }

}
