/*
 * Screen with a navigation bar titled "商品详情" that sorts HTTP callbacks by the request code found
 * in response.what or error.what. Each callback first passes the checkHttpCallback guard and then
 * handles either the list code or the point-source code. For the list code, a failed result shows
 * a network-error view whose retry calls requestOfGetPageOfRefresh. For the point-source code, a
 * failed result shows the server's error text as a toast. The companion start method opens the
 * screen with an empty Bundle.
 */
package com.minozo.hefeisport.module.user.points

import android.view.View
import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse
import com.minozo.hefeisport.R
import com.minozo.hefeisport.bean.response.NetUserAccountIntListResponse
import com.minozo.hefeisport.bean.response.NetUserAccountIntResponse
import com.minozo.hefeisport.core.GXHttp
import com.minozo.hefeisport.core.base.GXBaseActivity
import com.minozo.hefeisport.core.fragment.GXOperationNotNetworkFragment
import com.minozo.hefeisport.core.view.GXNavigationBar
import com.minozo.hefeisport.ext.checkHttpCallback
import com.minozo.hefeisport.ext.hideProgress
import com.minozo.hefeisport.ext.showNetworkError
import com.minozo.hefeisport.ext.showToast
import com.minozo.hefeisport.listener.OnNetworkClickListener

/**
 * 兑换详情页面
 */
class IntegralPointsDetailActivity : GXBaseActivity(), View.OnClickListener, com.torsano.lib.http.ExHttp.RequestCallback {

    /**
     * Request codes tag each call so the shared onSuccess and onError callbacks can tell the
     * responses apart; the values 1 and 3 are compared with response.what and error.what.
     */
    companion object {
        val TAG = IntegralPointsDetailActivity::class.java.name
        // 列表数据
        private val WHAT_REQUEST_GET_LIST_INIT = 1
        private val WHAT_REQUEST_GET_USER_INT_SOURCE = 3

        /**
         * Passes an empty Bundle, so the screen is opened with no extras.
         */
        fun start(activity: android.app.Activity) {
            val bundle = android.os.Bundle()
            ExActivity.start(activity, IntegralPointsDetailActivity::class.java, bundle)
        }
    }


    /**
     * Of the four callbacks on the no-network overlay, only onClickRefresh acts: it calls
     * operaHide to dismiss the overlay.
     */
    override fun isShowNotNetworkOfOnCreate(): GXOperationNotNetworkFragment.OperaNetworkCallback {
        return object : GXOperationNotNetworkFragment.OperaNetworkCallback {
            override fun onClick() {
            }


            override fun hide() {

            }

            override fun show() {
            }

            override fun onClickRefresh() {
                operaHide()
            }
        }
    }

    override fun onInterceptGXNavigationBar(): Boolean {
        return false
    }

    /**
     * Keeps the base setup, then sets the title and makes the left back icon visible.
     */
    override fun initNavigationBar(navigationBar: GXNavigationBar) {
        super.initNavigationBar(navigationBar)
        navigationBar.setTitle("商品详情")
        navigationBar.ivLeft.visibility = android.view.View.VISIBLE

    }

    override fun exInitBundle() {
        super.exInitBundle()
    }

    override fun exInitView() {
        super.exInitView()

    }

    override fun exInitAfter() {
        super.exInitAfter()
    }

    override fun onClick(v: android.view.View?) {
        when (v?.id) {
        }
    }


    override fun onSuccess(response: ExResponse) {
        // When checkHttpCallback reports false, the method returns before any progress or view
        // call runs.
        if (!checkHttpCallback(this)) return

        when (response.what) {
            WHAT_REQUEST_GET_LIST_INIT -> {
                hideProgress(this)
                // A failed list response shows the network-error view, and its retry click runs
                // requestOfGetPageOfRefresh.
                if (!GXHttp.isSuccess(response)) {
                    if (response.what == WHAT_REQUEST_GET_LIST_INIT) {
                        showNetworkError(this, object : OnNetworkClickListener {
                            override fun onNetworkClick() {
                                requestOfGetPageOfRefresh()
                            }

                        })
                    } else {
                        val error = GXHttp.errorContent(response)
                        if (error != null) showToast(error)
                    }
                    return
                }
                val responseData = response.response
                // Only a NetUserAccountIntListResponse is examined; a null body, a null dataList
                // or an empty list returns at once.
                if (responseData is NetUserAccountIntListResponse) {
                    if (responseData.body?.dataList == null
                            || (responseData.body?.dataList?.isEmpty() ?: false)) {
                        return
                    }
                }
            }
            WHAT_REQUEST_GET_USER_INT_SOURCE -> {
                hideProgress(this)
                // A failed point-source response shows the server's error text as a toast, but
                // only when errorContent returns non-null.
                if (!GXHttp.isSuccess(response)) {
                    val error = GXHttp.errorContent(response)
                    if (error != null) showToast(error)
                    return
                }
                val responseData = response.response
                if (responseData is NetUserAccountIntResponse) {
                    if (responseData.body == null) return
                    responseData.body.toInt()
                }
            }
        }

    }


    /**
     * A null error gives a null code, which matches no branch, so nothing happens. A list failure
     * shows the retry view, and a point-source failure only hides the progress indicator.
     */
    override fun onError(error: ExError?, status: Int, message: String?) {
        if (!checkHttpCallback(this)) return
        when (error?.what) {
            WHAT_REQUEST_GET_LIST_INIT -> {
                showNetworkError(this, object : OnNetworkClickListener {
                    override fun onNetworkClick() {
                        requestOfGetPageOfRefresh()
                    }

                })
            }
            WHAT_REQUEST_GET_USER_INT_SOURCE -> {
                hideProgress(this)
            }

        }
    }

    private fun requestOfGetPageOfRefresh() {

    }

    override fun exInitLayout(): Int {
        // Layout resource that the base activity inflates for this screen.
        return R.layout.activity_user_integra_points_detail
    }


    private fun requestOfGetAccountIntSource() {
    }


}
