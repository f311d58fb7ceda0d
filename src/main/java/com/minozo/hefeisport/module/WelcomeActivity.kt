/*
 * Runs the launch screen: after setup it walks a chain of permission checks (phone, then storage,
 * then location), asks the server whether a newer version exists, and finally opens MainActivity
 * after a three-second delay. The steps are linked only by callbacks: each permission listener
 * starts the next check, and the last one sends the version request tagged with
 * WHAT_REQUEST_CHECK_UPDATE. onSuccess or onError then picks up that tag. A failed or empty
 * result, or a declined update, ends in startMain.
 */
package com.minozo.hefeisport.module

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.View

import com.elleto.chuxing.permission.ex.Action
import com.elleto.chuxing.permission.ex.AndPermission
import com.elleto.chuxing.permission.ex.ex.GXPermission
import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.core.utils.ExApp
import com.torsano.lib.core.utils.ExDevice
import com.torsano.lib.core.utils.ExLog
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse
import com.minozo.hefeisport.R
import com.minozo.hefeisport.bean.UpdateInfo
import com.minozo.hefeisport.bean.response.NetCheckUpdateResponse
import com.minozo.hefeisport.core.GXHttp
import com.minozo.hefeisport.core.base.GXBaseActivity
import com.minozo.hefeisport.dialog.DialogOfConfirm
import com.minozo.hefeisport.ext.checkHttpCallback
import com.minozo.hefeisport.ext.hideProgress
import com.minozo.hefeisport.http.net.GXCommonNet
import com.minozo.hefeisport.module.common.MainActivity

/**
 * (打开App之后，会有个欢迎界面)
 *
 */

class WelcomeActivity : GXBaseActivity(), ExHttp.RequestCallback {

    companion object {
        val TAG = WelcomeActivity::class.java.name

        /**检测升级码 */
        private const val WHAT_REQUEST_CHECK_UPDATE = 0x01

        fun start(activity: Activity) {
            val bundle = Bundle()
            ExActivity.start(activity, WelcomeActivity::class.java, bundle)
        }
    }

    /**
     * The theme is set here, before the layout is loaded, so the layout is drawn with AppTheme.
     */
    override fun exInterceptInitLayout(): Boolean {
        //  在 Activity 未加载之前，设置 App 主题
        setTheme(R.style.AppTheme)

        return false
    }

    override fun exInitBundle() {
        super.exInitBundle()
    }

    override fun exInitLayout(): Int {
        return R.layout.activity_c_welcome
    }

    @SuppressLint("SetTextI18n")
    override fun exInitView() {
        super.exInitView()
        ExLog.e("code--------->203009")
        ExLog.e("codename--------->2.3.9.0")
    }

    override fun exInitAfter() {
        super.exInitAfter()

        // 检查权限
        checkPermission()
    }

    override fun onSuccess(response: ExResponse) {
        // checkHttpCallback(this) gates both callbacks; when it fails, the result is ignored
        // without hiding the progress or navigating.
        if (!checkHttpCallback(this)) return

        when (response.what) {
            WHAT_REQUEST_CHECK_UPDATE -> {
                hideProgress(this)

                // Decision order: an unsuccessful response, a null body or lastItem, or
                // isNeedUpdate being false each lead to startMain; only a body with a lastItem and
                // isNeedUpdate true shows the update dialog.
                if (!GXHttp.isSuccess(response)) {
                    startMain()
                }else  {
                    val body = response.response
                    if (body is NetCheckUpdateResponse) {
                        if (body.body == null || body.body!!.lastItem == null) {
                            startMain()
                            return
                        }

                        if (!body.body!!.isNeedUpdate) {
                            startMain()
                            return
                        }

                        showDialogOfUpdate002(body.body!!.lastItem!!)
                    }
                }
            }
        }
    }

    override fun onError(error: ExError?, status: Int, message: String?) {
        if (!checkHttpCallback(this)) return

        // error may be null, which makes what null, so no branch matches and nothing happens.
        when (error?.what) {
            WHAT_REQUEST_CHECK_UPDATE -> {
                hideProgress(this)
                startMain()
            }
        }
    }

    private fun startMain() {
        // The move to MainActivity is posted on mHandler with a 3000 ms delay, so the welcome
        // screen stays up for three seconds after the decision, including after Cancel in the
        // update dialog.
        mHandler.postDelayed({ MainActivity.start(mActivity) }, 3000.toLong())
    }

    /**
     * 请求检查更新的http接口
     */
    private fun requestOfUpdateCheck() {
        // The result comes back asynchronously to this activity's onSuccess or onError, tagged
        // with WHAT_REQUEST_CHECK_UPDATE.
        GXCommonNet.requestOfCheckVersion(WHAT_REQUEST_CHECK_UPDATE, this)
    }

    /**
     * ( 更新弹窗 - 显示第一种样板 )
     */
    private fun showDialogOfUpdate001(updateInfo: UpdateInfo) {
    }

    /**
     * ( 更新弹窗 - 显示第二种样板 )
     */
    private fun showDialogOfUpdate002(updateInfo: UpdateInfo) {
        val dialog = DialogOfConfirm(mActivity)
        dialog.setContentText(updateInfo.description ?: "" )

        // 添加取消按钮
        dialog.setLeftText("取消")
        dialog.setLeftListener(View.OnClickListener {
            dialog.dismiss()
            startMain()
        })

        // 更新操作
        dialog.setRightText("更新")
        // Update opens updateInfo.url in a web page only when the URL contains "http"; the dialog
        // stays open and startMain is not called on this path.
        dialog.setRightListener(View.OnClickListener {
            // 跳转渠道
            if (null != updateInfo && null != updateInfo!!.url && updateInfo?.url?.contains("http") == true) {
                ExApp.showPageByWeb(mActivity, updateInfo.url)
            }
        })
        dialog.show()
    }

    /** --------------- 权限 --------------- */

    /** 权限  */

    val permission = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)

    private fun checkPermission() {
        // 获取设备 id , 既然已经拿到了 IMEI , 这方法都进来了，说明 phone 权限 有效
        if (ExDevice.getDeviceId(mContext).length > 0) {
            checkPermissionOfStorage()
            return
        }

        // 检查手机设备权限
        GXPermission.requestCheckOfPhone(mActivity, object : GXPermission.OnCheckPermissionListener {
            override fun onGranted() {
                // If the permission is granted but the device id is still empty, the
                // denied-permission dialog is shown and the chain stops here.
                if (ExDevice.getDeviceId(mContext).length == 0) {
                    GXPermission.showDialogOfRequestCheckOfPhoneDenied(mActivity)
                    return
                }

                checkPermissionOfStorage()
            }

            override fun onDenied() {
                // A denial restarts checkPermission, which asks for the phone permission again.
                checkPermission()
            }
        })
    }

    /**
     * 检查Storage权限
     */
    private fun checkPermissionOfStorage() {
        // 检查SD卡
        GXPermission.requestCheckOfStorage(mActivity, object : GXPermission.OnCheckPermissionListener {
            override fun onGranted() {
                // Without both location permissions they are asked for first. The update check
                // runs either way, since the app works without a location.
                if (AndPermission.hasPermissions(applicationContext, permission)) {
                    ExLog.e("有定位权限----》")
                    requestOfUpdateCheck()
                } else {
                    ExLog.e("没有定位权限----》")

                    // 请求定位权限. Granted or not, the update check follows.
                    val next = object : Action<List<String>> {
                        override fun onAction(data: List<String>) {
                            requestOfUpdateCheck()
                        }
                    }
                    AndPermission.with(mActivity).runtime().permission(permission)
                        .onGranted(next).onDenied(next).start()
                }
            }

            override fun onDenied() {
                // A storage denial also goes back to checkPermission, so the whole chain restarts
                // from the phone check, which is skipped when the device id is already readable.
                checkPermission()
            }
        })
    }
}
