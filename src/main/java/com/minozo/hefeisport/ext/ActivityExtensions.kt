/*
 * Extension helpers on GXBaseActivity show and hide a network-error overlay and a loading dialog,
 * report whether the activity is still alive for HTTP callbacks, and read login state from the
 * application's admin user. The overlay's refresh callback hides the overlay before it hands
 * control to the caller's listener. Each @JvmName "Plain" function takes the activity as an
 * ordinary argument, and needs that name because it would otherwise compile to the same static
 * signature as its extension twin.
 */
package com.minozo.hefeisport.ext

import com.torsano.lib.core.utils.ExAndroid
import com.minozo.hefeisport.core.GXApplication
import com.minozo.hefeisport.core.base.GXBaseActivity
import com.minozo.hefeisport.core.fragment.GXOperationNotNetworkFragment
import com.minozo.hefeisport.listener.OnNetworkClickListener
import com.minozo.hefeisport.view.GXLoadingProgress

//显示网络异常视图
fun GXBaseActivity.showNetworkError(listener: OnNetworkClickListener){
    operaShowNotNetwork(object : GXOperationNotNetworkFragment.OperaNetworkCallback{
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

@JvmName("showNetworkErrorPlain") fun showNetworkError(activity: GXBaseActivity, listener: OnNetworkClickListener) = activity.showNetworkError(listener)

//隐藏网络异常视图
fun GXBaseActivity.hideNetworkError() {
    operaHide(false)
}

//显示进度条
fun GXBaseActivity.showProgress(){
    // The dialog is skipped only when the activity has both lost window focus and been destroyed;
    // either condition alone still lets it show.
    if (!mIsWindowFocus && mIsDestroy) {
        return
    }
    GXLoadingProgress.showProgress(this)
}

@JvmName("showProgressPlain") fun showProgress(activity: GXBaseActivity) = activity.showProgress()

fun GXBaseActivity.showProgress(resId:Int){
    // This overload checks only mIsDestroy and gets the message text from the resource id through
    // ExAndroid.
    if (mIsDestroy) {
        return
    }
    GXLoadingProgress.showProgress(this,ExAndroid.string(resId))
}

//关闭进度条
fun GXBaseActivity.hideProgress(){
    if (!mIsWindowFocus && mIsDestroy) {
        return
    }
    GXLoadingProgress.hideProgress()
}

@JvmName("hideProgressPlain") fun hideProgress(activity: GXBaseActivity) = activity.hideProgress()

fun GXBaseActivity.checkHttpCallback() = !mIsDestroy

@JvmName("checkHttpCallbackPlain") fun checkHttpCallback(activity: GXBaseActivity) = activity.checkHttpCallback()

fun GXBaseActivity.checkLogin() = GXApplication.instance.adminUser.isLogin()

fun GXBaseActivity.checkLoginOfToLogin() = GXApplication.instance.adminUser.checkLoginOfToLogin(this)
