/*
 * Extension helpers on GXBaseFragment follow the activity ones. They show a fail-network overlay
 * whose refresh hides it and then calls the listener, show a loading dialog on mActivity, offer a
 * liveness check for HTTP callbacks, and check login through the application's admin user. The
 * progress helpers do nothing once the fragment is destroyed, and showing also needs the host
 * activity to be alive. The "Plain" functions carry @JvmName so they do not clash with the
 * compiled static signatures of the extensions.
 */
package com.minozo.hefeisport.ext

import android.os.Build

import com.torsano.lib.core.utils.ExAndroid
import com.minozo.hefeisport.core.GXApplication
import com.minozo.hefeisport.core.base.GXBaseFragment
import com.minozo.hefeisport.core.fragment.GXOperationFailNetworkFragment
import com.minozo.hefeisport.listener.OnNetworkClickListener
import com.minozo.hefeisport.view.GXLoadingProgress

//显示失败视图
fun GXBaseFragment.showNetworkError(listener: OnNetworkClickListener){
    operaShowFailNetwork(object : GXOperationFailNetworkFragment.OperaNetworkCallback{
        override fun onClick() {

        }
        override fun onClickRefresh() {
            // The overlay goes while the request runs again; a new failure shows it again.
            hideNetworkError()
            listener.onNetworkClick()
        }
        override fun show() {

        }
        override fun hide() {

        }
    })
}

@JvmName("showNetworkErrorPlain") fun showNetworkError(fragment: GXBaseFragment, listener: OnNetworkClickListener) = fragment.showNetworkError(listener)

//隐藏失败视图
fun GXBaseFragment.hideNetworkError() {
    operaHide(false)
}

//显示进度条
fun GXBaseFragment.showProgress(){
    if (mIsDestroy) {
        return
    }
    // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so on older devices only the
    // fragment's own flag is checked.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        // activity!! throws a NullPointerException if the fragment is not attached to an activity
        // while mIsDestroy is still false.
        if (activity!!.isDestroyed) {
            return
        }
    }
    GXLoadingProgress.showProgress(mActivity)
}

@JvmName("showProgressPlain") fun showProgress(fragment: GXBaseFragment) = fragment.showProgress()

fun GXBaseFragment.showProgress(resId:Int){
    if (mIsDestroy) {
        return
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        if (activity!!.isDestroyed) {
            return
        }
    }
    GXLoadingProgress.showProgress(mActivity,ExAndroid.string(resId))
}

//关闭进度条
fun GXBaseFragment.hideProgress(){
    // Unlike showing, hiding does not look at the host activity.
    if (mIsDestroy) {
        return
    }
    GXLoadingProgress.hideProgress()
}

@JvmName("hideProgressPlain") fun hideProgress(fragment: GXBaseFragment) = fragment.hideProgress()

fun GXBaseFragment.checkHttpCallback() = !mIsDestroy

@JvmName("checkHttpCallbackPlain") fun checkHttpCallback(fragment: GXBaseFragment) = fragment.checkHttpCallback()

fun GXBaseFragment.checkLogin() = GXApplication.instance.adminUser.isLogin()

@JvmName("checkLoginPlain") fun checkLogin(fragment: GXBaseFragment) = fragment.checkLogin()

fun GXBaseFragment.checkLoginOfToLogin() = GXApplication.instance.adminUser.checkLoginOfToLogin(mActivity)

@JvmName("checkLoginOfToLoginPlain") fun checkLoginOfToLogin(fragment: GXBaseFragment) = fragment.checkLoginOfToLogin()
