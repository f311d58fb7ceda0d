/*
 * Fetches one association's detail using the id from the launching intent and fills the screen
 * from the reply. exInitBundle must run before exInitAfter, which starts the request behind a
 * progress indicator. The activity is its own HTTP callback. onSuccess and onError both match on
 * WHAT_REQUEST_GET_DETAIL, hide the progress, and on failure show a network-error view whose tap
 * sends the same request again. The no-network page's refresh also hides the operation view and
 * re-requests. The WebView is destroyed in onDestroy before the base teardown runs.
 */
package com.minozo.hefeisport.module.association

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.core.utils.ExApp
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse
import com.minozo.hefeisport.R
import com.minozo.hefeisport.bean.AssociationInfo
import com.minozo.hefeisport.bean.response.NetAssociationDetailResponse
import com.minozo.hefeisport.core.BaseActivity
import com.minozo.hefeisport.core.GXHttp
import com.minozo.hefeisport.core.fragment.GXOperationNotNetworkFragment
import com.minozo.hefeisport.core.view.GXNavigationBar
import com.minozo.hefeisport.ext.checkHttpCallback
import com.minozo.hefeisport.ext.hideProgress
import com.minozo.hefeisport.ext.loadImage
import com.minozo.hefeisport.ext.showNetworkError
import com.minozo.hefeisport.ext.showProgress
import com.minozo.hefeisport.http.net.GXAssociationNet
import com.minozo.hefeisport.listener.OnNetworkClickListener

/**
 * 协会俱乐部详情: loads the association by id and shows its picture, name, category, contact,
 * address and HTML introduction. Tapping the phone number dials it.
 */
class AssociationDetailActivity :
    BaseActivity<AssociationDetailPresenter, IAssociationDetailView>(),
    IAssociationDetailView,
    ExHttp.RequestCallback {

    /**
     * Stays empty until exInitBundle reads the extra. start stores "" for a null id, so the
     * request can go out with an empty id.
     */
    private var mId = ""

    override fun getPresenterClass(): Class<AssociationDetailPresenter> {
        return AssociationDetailPresenter::class.java
    }

    override fun getViewClass(): Class<IAssociationDetailView> {
        return IAssociationDetailView::class.java
    }

    override fun exInitLayout(): Int {
        return R.layout.activity_association_detail
    }

    override fun onInterceptGXNavigationBar(): Boolean {
        return false
    }

    override fun initNavigationBar(navigationBar: GXNavigationBar) {
        super.initNavigationBar(navigationBar)
        navigationBar.setTitle("协会详情")
        navigationBar.ivLeft.visibility = View.VISIBLE
    }

    /**
     * Only onClickRefresh acts: it hides the operation view and then repeats the detail request.
     * show, hide and onClick do nothing.
     */
    override fun isShowNotNetworkOfOnCreate(): GXOperationNotNetworkFragment.OperaNetworkCallback {
        return object : GXOperationNotNetworkFragment.OperaNetworkCallback {
            override fun onClickRefresh() {
                operaHide()
                requestOfGetDetail()
            }

            override fun show() {
            }

            override fun hide() {
            }

            override fun onClick() {
            }
        }
    }

    override fun exInitBundle() {
        super.exInitBundle()
        mId = intent?.getStringExtra(EXTRA_ID) ?: ""
    }

    override fun exInitAfter() {
        super.exInitAfter()
        requestOfGetDetail()
    }

    private fun requestOfGetDetail() {
        showProgress()
        GXAssociationNet.requestOfGetDetail(WHAT_REQUEST_GET_DETAIL, mId, this)
    }

    override fun onSuccess(response: ExResponse) {
        // When checkHttpCallback returns false, the reply is dropped without hiding the progress.
        if (!checkHttpCallback()) return
        when (response.what) {
            WHAT_REQUEST_GET_DETAIL -> {
                hideProgress()
                val result = response.response
                // Three cases share one error path: the status check fails, the payload is some
                // other type, or it carries no body. Passing the type check is what lets
                // result.body be read below.
                if (!GXHttp.isSuccess(response) || result !is NetAssociationDetailResponse || result.body == null) {
                    showNetworkError(object : OnNetworkClickListener {
                        override fun onNetworkClick() {
                            requestOfGetDetail()
                        }
                    })
                    return
                }
                // The null check above guarantees that body is present here.
                initViewOfDetail(result.body!!)
            }
        }
    }

    override fun onError(error: ExError?, status: Int, message: String?) {
        if (!checkHttpCallback()) return
        // A null error gives a null what, which matches no branch, so nothing is hidden or shown.
        when (error?.what) {
            WHAT_REQUEST_GET_DETAIL -> {
                hideProgress()
                showNetworkError(object : OnNetworkClickListener {
                    override fun onNetworkClick() {
                        requestOfGetDetail()
                    }
                })
            }
        }
    }

    private fun initViewOfDetail(info: AssociationInfo) {
        // The logo is the fallback when image is null.
        findViewById<ImageView>(R.id.iv_image).loadImage(info.image ?: info.logo)
        findViewById<TextView>(R.id.tv_title).text = info.title ?: ""
        // The category name is tried first, then the tag, then an empty string.
        findViewById<TextView>(R.id.tv_tag).text = info.categoryName ?: info.tag ?: ""
        findViewById<TextView>(R.id.tv_principal).text = info.principal ?: ""
        findViewById<TextView>(R.id.tv_phone).apply {
            text = info.phone ?: ""
            setOnClickListener {
                // The handler is attached even when there is no number, but it dials only when
                // phone is non-empty.
                if (!info.phone.isNullOrEmpty()) ExApp.callPhone(mActivity, info.phone)
            }
        }
        findViewById<TextView>(R.id.tv_address).text = info.address ?: ""
        val webView = findViewById<WebView>(R.id.wb_content)
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.webViewClient = object : WebViewClient() {}
        // images and frames are kept within the screen width
        webView.loadDataWithBaseURL(null, (info.content ?: "").replace("<img", "<img style='max-width:100%;height:auto;'")
            .replace("<iframe", "<iframe width=\"100%\""), "text/html", "utf-8", null)
    }

    override fun onDestroy() {
        // The WebView is destroyed before super.onDestroy tears down the activity. A missing view
        // is skipped.
        findViewById<WebView>(R.id.wb_content)?.destroy()
        super.onDestroy()
    }

    companion object {
        val TAG: String = AssociationDetailActivity::class.java.name
        private const val WHAT_REQUEST_GET_DETAIL = 1
        /**
         * The key is prefixed with the class name, for example "<fully qualified class name>_id",
         * which keeps it from clashing with other extras.
         */
        private val EXTRA_ID = "${TAG}_id"

        fun start(activity: Activity, id: String?) {
            val bundle = Bundle()
            bundle.putString(EXTRA_ID, id ?: "")
            ExActivity.start(activity, AssociationDetailActivity::class.java, bundle)
        }
    }
}
