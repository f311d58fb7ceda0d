/*
 * Base fragment that wraps a subclass's own layout in a shared container holding a navigation bar
 * and a content frame, and can swap that content for a no-network, empty-content or request-failed
 * screen. The create hooks first capture the Activity and application Context, then build the
 * layout, which may show the no-network screen at once when offline. The opera methods share
 * mUserView and mOperationFragment: each show call hides the user view and puts a GXOperation
 * fragment in the content frame, and operaHide undoes this. Once onDestroy sets mIsDestroy, all of
 * them do nothing.
 */
package com.minozo.hefeisport.core.base

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Message
import android.support.annotation.CallSuper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.torsano.lib.core.ExBaseFragment
import com.torsano.lib.core.utils.ExIs
import com.minozo.hefeisport.R
import com.minozo.hefeisport.core.base.ible.IGXBaseAFMethod
import com.minozo.hefeisport.core.fragment.GXOperationFailNetworkFragment
import com.minozo.hefeisport.core.fragment.GXOperationNotNetworkFragment
import com.minozo.hefeisport.core.view.GXNavigationBar

/**
 * class intro：Fragment 的父类
 */

@SuppressLint("Registered")
open class GXBaseFragment : ExBaseFragment(), IGXBaseAFMethod {

    lateinit var mActivity: Activity
    lateinit var mContext: Context

    /**
     * The JVM name mActivityOf keeps this function from clashing with the getter Kotlin generates
     * for the mActivity property, which has the same signature; mContextOf below does the same for
     * mContext.
     */
    @JvmName("mActivityOf") fun getMActivity() = mActivity

    @JvmName("mContextOf") fun getMContext() = mContext

    /**
     * Throws instead of returning null when called while the fragment has no view.
     */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")

    //标题栏
    var mNavigationBar: GXNavigationBar? = null

    //当前Fragment是否已销毁
    var mIsDestroy: Boolean = false
    //操作界面
    private var mOperationFragment: GXBaseOperationFragment? = null
    //使用者提供的内容布局
    private var mUserView: View? = null

    @CallSuper
    override fun exInterceptOnCreateBefore(savedInstanceState: Bundle?): Boolean {
        // activity!! throws if the fragment is not attached; the application Context is kept
        // rather than the Activity itself.
        mActivity = activity!!
        mContext = mActivity.applicationContext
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
        // Both layouts are inflated without a parent, so the base view gets explicit MATCH_PARENT
        // params below; the user layout goes into gx_f_container as the content that the opera
        // methods hide and show.
        mUserView = inflater!!.inflate(exInitLayout(), null)
        val view = inflater.inflate(R.layout.layout_container_fragment_base, null)
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT
                , RelativeLayout.LayoutParams.MATCH_PARENT)
        view.layoutParams = params

        val mNavigation = view.findViewById<View>(R.id.gx_f_navigation) as GXNavigationBar
        val mContainer = view.findViewById<View>(R.id.gx_f_container) as FrameLayout

        // The bar starts hidden and is only set up and shown when a subclass returns false from
        // onInterceptGXNavigationBar.
        mNavigation.visibility = View.GONE
        mContainer.addView(mUserView)
        if (!onInterceptGXNavigationBar()) {
            initNavigationBar(mNavigation)
        }
        setRootView(view)

        // A non-null callback from the subclass asks for a connectivity check here; if ExIs
        // reports no connection, the no-network screen replaces the content straight away.
        val callback = isShowNotNetworkOfOnCreate()
        if (callback != null) {
            if (!ExIs.isConnected(mContext)) {
                operaShowNotNetwork(callback)
            }
        }
    }


    @CallSuper
    override fun exCreateInitStep() {
        super.exCreateInitStep()
    }


    override fun onDestroy() {
        mIsDestroy = true
        super.onDestroy()
    }

    override fun initNavigationBar(navigationBar: GXNavigationBar) {
        mNavigationBar = navigationBar
        showNavigationBar()
    }

    /**
     * Defaults to true, so the bar stays hidden and showNavigationBar and hideNavigationBar do
     * nothing unless a subclass overrides this.
     */
    override fun onInterceptGXNavigationBar(): Boolean {
        return true
    }

    fun hideNavigationBar() {
        if (onInterceptGXNavigationBar()) return
        mNavigationBar?.visibility = View.GONE
    }

    fun showNavigationBar() {
        if (onInterceptGXNavigationBar()) return
        mNavigationBar?.visibility = View.VISIBLE
    }

    override fun isShowNotNetworkOfOnCreate(): GXOperationNotNetworkFragment.OperaNetworkCallback? {
        return null
    }

    /**
     * 显示操作界面-网络异常
     */
    fun operaShowNotNetwork(callback: GXOperationNotNetworkFragment.OperaNetworkCallback) {
        if (mIsDestroy) {
            return
        }
        mUserView?.visibility = View.GONE
        // The previous operation fragment is passed to GXOperation, and the result is stored
        // before the type check so the callback goes to the fragment that is then shown.
        mOperationFragment = GXOperation.getOperation(GXOperation.TYPE_NOT_NETWORK,
                childFragmentManager, mOperationFragment)
        if (mOperationFragment is GXOperationNotNetworkFragment) {
            (mOperationFragment as GXOperationNotNetworkFragment).setOperaCallback(callback)
        }
        GXOperation.showOperaFragment(R.id.gx_f_container,
                childFragmentManager, mOperationFragment)
    }

    /**
     * 显示操作界面-内容为空
     */
    fun operaShowNoContent() {
        if (mIsDestroy) {
            return
        }
        mUserView?.visibility = View.GONE
        mOperationFragment = GXOperation.getOperation(GXOperation.TYPE_NOT_CONTENT,
                childFragmentManager, mOperationFragment)
        GXOperation.showOperaFragment(R.id.gx_f_container,
                childFragmentManager, mOperationFragment)
    }

    /**
     * 显示操作界面-请求失败，例如加入请求发生数据异常
     */
    fun operaShowFailNetwork(callback: GXOperationFailNetworkFragment.OperaNetworkCallback) {
        if (mIsDestroy) {
            return
        }
        mUserView?.visibility = View.GONE
        mOperationFragment = GXOperation.getOperation(GXOperation.TYPE_FAIL_NETWORK,
                childFragmentManager, mOperationFragment)
        if (mOperationFragment is GXOperationFailNetworkFragment) {
            (mOperationFragment as GXOperationFailNetworkFragment).setOperaCallback(callback)
        }
        GXOperation.showOperaFragment(R.id.gx_f_container,
                childFragmentManager, mOperationFragment)
    }

    /**
     * 隐藏操作界面
     */
    @JvmOverloads
    fun operaHide(isInit: Boolean = true) {
        // Restores the user view, removes the operation fragment and clears its reference, then
        // reruns exCreateInitStep unless isInit is false; @JvmOverloads gives Java callers a
        // no-argument form.
        if (mIsDestroy) {
            return
        }
        val userView = mUserView
        if (userView != null) {
            if (userView.visibility == View.GONE) {
                userView.visibility = View.VISIBLE
            }
        }
        if (mOperationFragment != null) {
            GXOperation.hideOperaFragment(childFragmentManager, mOperationFragment!!)
            mOperationFragment = null
        }
        if (isInit) {
            exCreateInitStep()
        }

    }


    @CallSuper
    override fun exSaveInstanceState(savedInstanceState: Bundle?) {

    }

    @CallSuper
    override fun exMessage(what: Int, msg: Message) {
    }


    @CallSuper
    override fun onResume() {
        super.onResume()
    }

    @CallSuper
    override fun onPause() {
        super.onPause()
    }
}
