/*
 * Opens an article screen. start puts the id into the intent extras, exInitBundle reads it back
 * into mId, and exInitAfter shows progress and sends the detail request. The reply comes back
 * through onSuccess or onError, both keyed by WHAT_REQUEST_GET_DETAIL. A usable reply fills the
 * views through initViewOfDetail. A failed or empty reply shows a network error whose retry sends
 * the same request again, as does the refresh action of the no-network screen.
 */
package com.minozo.hefeisport.module.consult

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse
import com.minozo.hefeisport.R
import com.minozo.hefeisport.bean.ArticleInfo
import com.minozo.hefeisport.bean.response.NetArticleDetailResponse
import com.minozo.hefeisport.core.GXHttp
import com.minozo.hefeisport.core.base.GXBaseActivity
import com.minozo.hefeisport.core.fragment.GXOperationNotNetworkFragment
import com.minozo.hefeisport.core.view.GXNavigationBar
import com.minozo.hefeisport.ext.checkHttpCallback
import com.minozo.hefeisport.ext.formatOfyMd
import com.minozo.hefeisport.ext.hideProgress
import com.minozo.hefeisport.ext.showNetworkError
import com.minozo.hefeisport.ext.showProgress
import com.minozo.hefeisport.http.net.GXArticleNet
import com.minozo.hefeisport.listener.OnNetworkClickListener

/**
 * 资讯详情: loads the article by id and shows its title, source and date, and its HTML content
 * (or, when it has no content, the page at its url).
 */
class NewLookActivity : GXBaseActivity(), ExHttp.RequestCallback {

    /**
     * Stays empty if the start intent carries no id, and the request is still sent with that empty
     * id.
     */
    private var mId = ""

    override fun exInitLayout(): Int {
        return R.layout.activity_consult_new_look
    }

    override fun onInterceptGXNavigationBar(): Boolean {
        return false
    }

    override fun initNavigationBar(navigationBar: GXNavigationBar) {
        super.initNavigationBar(navigationBar)
        navigationBar.setTitle("资讯详情")
        navigationBar.ivLeft.visibility = View.VISIBLE
    }

    /**
     * Only the refresh action does anything: it hides the no-network screen and asks for the
     * detail again.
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
        // A missing intent or extra gives an empty id, never null.
        mId = intent?.getStringExtra(EXTRA_ID) ?: ""
    }

    override fun exInitAfter() {
        super.exInitAfter()
        requestOfGetDetail()
    }

    private fun requestOfGetDetail() {
        // Progress is hidden again in both onSuccess and onError for this request's what code.
        showProgress()
        GXArticleNet.requestOfGetDetail(WHAT_REQUEST_GET_DETAIL, mId, this)
    }

    override fun onSuccess(response: ExResponse) {
        if (!checkHttpCallback()) return
        when (response.what) {
            WHAT_REQUEST_GET_DETAIL -> {
                hideProgress()
                val result = response.response
                // Three failures share one path: a status that GXHttp does not count as success, a
                // reply of another type, or a reply with no body.
                if (!GXHttp.isSuccess(response) || result !is NetArticleDetailResponse || result.body == null) {
                    showNetworkError(object : OnNetworkClickListener {
                        override fun onNetworkClick() {
                            requestOfGetDetail()
                        }
                    })
                    return
                }
                // The !! holds because a null body already returned above.
                initViewOfDetail(result.body!!)
            }
        }
    }

    override fun onError(error: ExError?, status: Int, message: String?) {
        if (!checkHttpCallback()) return
        // A null error gives a null what, so no branch runs and progress stays shown.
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

    private fun initViewOfDetail(info: ArticleInfo) {
        // A null title shows as empty text.
        findViewById<TextView>(R.id.tv_title).text = info.title ?: ""
        // Null parts are dropped before joining. For example, source "A" with no date gives "A",
        // and with a date gives "A", two spaces, then the date formatted by formatOfyMd.
        findViewById<TextView>(R.id.tv_source).text =
            listOfNotNull(info.source, info.createdTime?.formatOfyMd()).joinToString("  ")
        val webView = findViewById<WebView>(R.id.wb_content)
        // A plain WebViewClient makes links open inside this WebView instead of being handed to
        // another app.
        webView.webViewClient = object : WebViewClient() {}
        val content = info.content
        // The url is used only when content is null or empty and url is not. If both are empty, an
        // empty HTML page is loaded.
        if (content.isNullOrEmpty() && !info.url.isNullOrEmpty()) {
            webView.loadUrl(info.url)
        } else {
            // images and frames are kept within the screen width
            webView.loadDataWithBaseURL(null, (content ?: "").replace("<img", "<img style='max-width:100%;height:auto;'")
                .replace("<iframe", "<iframe width=\"100%\""), "text/html", "utf-8", null)
        }
    }

    override fun onDestroy() {
        // The ?. skips destroy when the view is not found. The WebView is destroyed before the
        // activity's own teardown runs.
        findViewById<WebView>(R.id.wb_content)?.destroy()
        super.onDestroy()
    }

    companion object {
        val TAG: String = NewLookActivity::class.java.name
        private const val WHAT_REQUEST_GET_DETAIL = 1
        /**
         * Prefixed with the class name, so start and exInitBundle read and write the same key.
         */
        private val EXTRA_ID = "${TAG}_id"

        fun start(activity: Activity, id: String?) {
            val bundle = Bundle()
            // A null id is stored as an empty string.
            bundle.putString(EXTRA_ID, id ?: "")
            ExActivity.start(activity, NewLookActivity::class.java, bundle)
        }
    }
}
