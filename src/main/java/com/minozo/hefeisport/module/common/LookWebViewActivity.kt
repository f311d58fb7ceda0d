/*
 * Opens the url from the launching intent in a WebView with JavaScript and DOM storage enabled.
 * The navigation bar shows the passed title. exInitBundle must fill mUrl and mTitle before
 * exInitView configures the view and loads the page. The no-network refresh and the back press
 * both find the same WebView by id. Every starter in the companion ends in start(activity, url,
 * title), which packs both values into the bundle.
 */
package com.minozo.hefeisport.module.common

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import com.torsano.lib.core.utils.ExActivity
import com.minozo.hefeisport.R
import com.minozo.hefeisport.core.GXConstants
import com.minozo.hefeisport.core.base.GXBaseActivity
import com.minozo.hefeisport.core.fragment.GXOperationNotNetworkFragment
import com.minozo.hefeisport.core.view.GXNavigationBar
import com.minozo.hefeisport.ext.replaceParams

/**
 * 网页查看: opens one url in a WebView. Links open in the same view and back steps through its
 * history first. With no title given, the page's own title is shown.
 */
class LookWebViewActivity : GXBaseActivity() {

    private var mUrl = ""
    private var mTitle = ""

    override fun exInitLayout(): Int {
        return R.layout.activity_c_look_web_view
    }

    override fun onInterceptGXNavigationBar(): Boolean {
        return false
    }

    override fun initNavigationBar(navigationBar: GXNavigationBar) {
        super.initNavigationBar(navigationBar)
        navigationBar.ivLeft.visibility = View.VISIBLE
    }

    override fun isShowNotNetworkOfOnCreate(): GXOperationNotNetworkFragment.OperaNetworkCallback {
        return object : GXOperationNotNetworkFragment.OperaNetworkCallback {
            override fun onClickRefresh() {
                operaHide()
                // This reloads the same url that the first load used.
                findViewById<WebView>(R.id.wb_content).loadUrl(mUrl)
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
        mUrl = intent?.getStringExtra(EXTRA_URL) ?: ""
        mTitle = intent?.getStringExtra(EXTRA_TITLE) ?: ""
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun exInitView() {
        super.exInitView()
        // The passed title is set here even when it is empty, so that onReceivedTitle can fill it
        // in later.
        mNavigationBar?.setTitle(mTitle)
        val webView = findViewById<WebView>(R.id.wb_content)
        webView.webViewClient = object : WebViewClient() {}
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                // This runs for each title the page reports. With an empty mTitle, the bar follows
                // the latest title; a title that was passed in is never overwritten.
                if (mTitle.isEmpty() && title != null) mNavigationBar?.setTitle(title)
            }
        }
        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.defaultTextEncodingName = "UTF-8"
        // With useWideViewPort, overview mode zooms out so that a wide page fits the screen width.
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true
        webView.loadUrl(mUrl)
    }

    override fun onBackPressed() {
        val webView = findViewById<WebView>(R.id.wb_content)
        // When the view is missing or has no history left, the normal back behaviour closes the
        // activity.
        if (webView != null && webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // The WebView is destroyed before the base teardown runs.
        findViewById<WebView>(R.id.wb_content)?.destroy()
        super.onDestroy()
    }

    companion object {

        val TAG: String = LookWebViewActivity::class.java.name
        private val EXTRA_URL = "${TAG}_url"
        private val EXTRA_TITLE = "${TAG}_title"

        /**
         * An empty title lets the page's own title show.
         */
        fun start(activity: Activity, url: String?, title: String?) {
            val bundle = Bundle()
            bundle.putString(EXTRA_URL, url ?: "")
            bundle.putString(EXTRA_TITLE, title ?: "")
            ExActivity.start(activity, LookWebViewActivity::class.java, bundle)
        }

        /**
         * The title comes from a string resource; every flag opens the page the same way.
         */
        fun start(activity: Activity, url: String?, flag: Int, titleResId: Int) {
            // The resource is resolved to a string now and passed on as a plain title.
            start(activity, url, activity.getString(titleResId))
        }

        /** 积分/领券首页 */
        fun startOfGetCouponHome(activity: Activity) {
            start(activity, GXConstants.Action.URL_GET_COUPON_HOME, "我的积分")
        }

        /** 支付宝小程序首页 */
        fun startOfAliMiniHome(activity: Activity) {
            // An empty title is passed, so the bar shows the page's own title.
            start(activity, GXConstants.Action.URL_ALI_MINI_HOME, "")
        }

        /** 场馆的信用付页面 */
        fun startOfCreditPay(activity: Activity, venueId: String?) {
            // A null venueId becomes "" before it is put into the url's "id" parameter.
            start(activity, GXConstants.Action.URL_CREDIT_PAY.replaceParams("id", venueId ?: ""), "信用付")
        }

        /** 满减券首页 */
        fun startOfGetFullCutCouponHome(activity: Activity) {
            start(activity, GXConstants.Action.URL_GET_FULL_CUT_COUPON_HOME, "")
        }
    }
}
