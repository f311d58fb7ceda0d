/*
 * Creates and swaps the fragments shown for no network, a failed network request or no content,
 * and shows or hides them through FragmentManager transactions. An int type (1, 2 or 3) selects
 * the fragment class. When getOperation is given a current fragment, it removes that fragment if
 * it is attached but of the wrong class and returns a fresh one; otherwise it keeps the current
 * fragment. Every transaction is committed with commitAllowingStateLoss, so these calls do not
 * throw after the host's state is saved, at the cost that the change can be lost on restore.
 */
package com.minozo.hefeisport.core.base

import android.support.v4.app.FragmentManager

import com.torsano.lib.core.utils.ExIs
import com.minozo.hefeisport.core.fragment.GXOperationFailNetworkFragment
import com.minozo.hefeisport.core.fragment.GXOperationNotContentFragment
import com.minozo.hefeisport.core.fragment.GXOperationNotNetworkFragment

object GXOperation {
    val TYPE_NOT_NETWORK = 0x1
    val TYPE_FAIL_NETWORK = 0x1 shl 1
    val TYPE_NOT_CONTENT = 0x3

    /**
     * 显示fragment的回调
     */
    interface OperaCallBack {
        fun show()

        fun hide()

        fun onClick()
    }

    /**
     * Types are matched with ==, so any value other than these three, including a combination of
     * bits, yields null.
     */
    fun getOperation(type: Int): GXBaseOperationFragment? {
        if (type == TYPE_NOT_NETWORK) {
            return GXOperationNotNetworkFragment.newInstance()
        } else if (type == TYPE_FAIL_NETWORK) {
            return GXOperationFailNetworkFragment.newInstance()
        } else if (type == TYPE_NOT_CONTENT) {
            return GXOperationNotContentFragment.newInstance()
        }
        return null
    }

    fun getOperation(type: Int, fragmentManager: FragmentManager, fragment: GXBaseOperationFragment?): GXBaseOperationFragment? {
        // Example: type TYPE_FAIL_NETWORK with an attached GXOperationNotNetworkFragment commits
        // that fragment's removal and returns a new GXOperationFailNetworkFragment; a null
        // fragment simply gets a new one.
        if (fragment == null || removeOperaFragment(type, fragmentManager, fragment)) {
            return getOperation(type)
        }
        return fragment
    }

    /**
     * Returns true only when the fragment's class doesn't match the type and it was added or its
     * add is still pending, so a remove was committed. For an unknown type any such fragment is
     * removed.
     */
    fun removeOperaFragment(type: Int, fragmentManager: FragmentManager, fragment: GXBaseOperationFragment): Boolean {
        if (type == TYPE_NOT_NETWORK) {
            if (fragment is GXOperationNotNetworkFragment) {
                return false
            }
        } else if (type == TYPE_FAIL_NETWORK) {
            if (fragment is GXOperationFailNetworkFragment) {
                return false
            }
        } else if (type == TYPE_NOT_CONTENT) {
            if (fragment is GXOperationNotContentFragment) {
                return false
            }
        }
        val transaction = fragmentManager.beginTransaction()

        if (fragment.isAdded || !ExIs.isEmpty(fragment.fragmentManager)) {
            transaction.remove(fragment)
            transaction.commitAllowingStateLoss()
            return true
        }
        return false
    }


    fun showOperaFragment(resId: Int, fragmentManager: FragmentManager, fragment: GXBaseOperationFragment?) {
        if (fragment != null) {
            val transaction = fragmentManager.beginTransaction()
            // Unattached fragments are added into container resId, while attached ones are only
            // shown, so calling this twice does not add the same fragment twice.
            if (!fragment.isAdded && ExIs.isEmpty(fragment.fragmentManager)) {
                transaction.add(resId, fragment)
            } else {
                transaction.show(fragment)
            }
            transaction.commitAllowingStateLoss()
        }
    }

    fun hideOperaFragment(fragmentManager: FragmentManager, fragment: GXBaseOperationFragment?) {
        if (fragment != null) {
            val transaction = fragmentManager.beginTransaction()
            // A fragment that was never attached is left alone, and the transaction that was begun
            // is dropped without being committed.
            if (fragment.isAdded || !ExIs.isEmpty(fragment.fragmentManager)) {
                transaction.hide(fragment)
                transaction.commitAllowingStateLoss()
            }
        }
    }
}
