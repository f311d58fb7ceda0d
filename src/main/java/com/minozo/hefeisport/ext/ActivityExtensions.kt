package com.minozo.hefeisport.ext

import com.torsano.lib.core.utils.ExAndroid
import com.minozo.hefeisport.core.GXApplication
import com.minozo.hefeisport.core.base.GXBaseActivity
import com.minozo.hefeisport.core.fragment.GXOperationNotNetworkFragment
import com.minozo.hefeisport.listener.OnNetworkClickListener
import com.minozo.hefeisport.view.GXLoadingProgress

//显示网络异常视图
fun GXBaseActivity.showNetworkError(listener: OnNetworkClickListener){
    // Only a refresh click reaches the listener; plain clicks and show/hide events are ignored.
    operaShowNotNetwork(object : GXOperationNotNetworkFragment.OperaNetworkCallback{
        override fun onClick() {

        }
        override fun onClickRefresh() {
            listener.onNetworkClick()
        }
        override fun show() {

        }
        override fun hide() {

        }
    })
}

//隐藏网络异常视图
fun GXBaseActivity.hideNetworkError() {
    operaHide(false)
}

//显示进度条
fun GXBaseActivity.showProgress(){
    // Skipped only when the window has lost focus and the activity is destroyed; either condition
    // alone still shows it.
    if (!mIsWindowFocus && mIsDestroy) {
        return
    }
    GXLoadingProgress.showProgress(this)
}

fun GXBaseActivity.showProgress(resId:Int){
    // Unlike the no-argument version, this skips on destruction regardless of window focus.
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

fun GXBaseActivity.checkHttpCallback() = !mIsDestroy

fun GXBaseActivity.checkLogin() = GXApplication.instance.adminUser.isLogin()

fun GXBaseActivity.checkLoginOfToLogin() = GXApplication.instance.adminUser.checkLoginOfToLogin(this)
