/*
 * Shows one event's detail screen. The launcher puts an id into the intent bundle, exInitBundle
 * reads it into mId, and exInitAfter sends two requests whose replies both come back to this
 * activity's onSuccess and onError, told apart by the request code in response.what. The detail
 * reply fills the four-stage timeline, the header, the address and the subject list, and it stores
 * the event info that the click handlers read later. The HTML reply is rewritten and loaded into
 * the web view, which the lifecycle overrides resume, pause and tear down alongside the activity.
 */
package com.minozo.hefeisport.module.home.events

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebStorage
import android.webkit.WebViewClient

import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.core.utils.ExAndroid
import com.torsano.lib.core.utils.ExIs
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse
import com.minozo.hefeisport.R
import com.minozo.hefeisport.bean.EventsInfo
import com.minozo.hefeisport.bean.response.NetEventsDetailHTMLResponse
import com.minozo.hefeisport.bean.response.NetEventsDetailResponse
import com.minozo.hefeisport.core.GXHttp
import com.minozo.hefeisport.core.base.GXBaseActivity
import com.minozo.hefeisport.core.fragment.GXOperationNotNetworkFragment
import com.minozo.hefeisport.core.view.GXNavigationBar
import com.minozo.hefeisport.ext.checkHttpCallback
import com.minozo.hefeisport.ext.hideProgress
import com.minozo.hefeisport.ext.showNetworkError
import com.minozo.hefeisport.ext.showProgress
import com.minozo.hefeisport.ext.showToast
import com.minozo.hefeisport.ext.formatOfyMdHm
import com.minozo.hefeisport.ext.loadImage
import com.minozo.hefeisport.http.net.GXEventsNet
import com.minozo.hefeisport.listener.OnNetworkClickListener
import com.minozo.hefeisport.module.common.LookWebViewActivity
import com.minozo.hefeisport.module.home.events.adapter.EventsItemListAdapter
import com.minozo.hefeisport.dialog.DialogOfEventsSubjectList
import kotlinx.android.synthetic.main.activity_h_events_detail.*

/**
 * 赛事-详情-界面
 */
class EventsDetailActivity : GXBaseActivity(), View.OnClickListener, ExHttp.RequestCallback {

    companion object {
        val TAG: String = EventsDetailActivity::class.java.name

        /**
         * The extra key is built from the class name; start writes the id under it and
         * exInitBundle reads it back, so both must use this same constant.
         */
        private val EXTRA_ID = "$TAG" + "_id"
        /**
         * The request codes are echoed back as response.what or error.what, and that value is how
         * the callbacks route each reply, so the two values must stay distinct.
         */
        private val WHAT_REQUEST_GET_ITEM_DETAIL = 1
        private val WHAT_REQUEST_GET_ITEM_DETAIL_HTML = 2

        /**
         * 启动器
         *
         * @param activity
         * @param id ID
         */
        fun start(activity: Activity, id: String) {
            // Only the id travels in the bundle; everything else is fetched from the network once
            // the screen is up.
            val bundle = Bundle()
            bundle.putString(EXTRA_ID, id)
            ExActivity.start(activity, EventsDetailActivity::class.java, bundle)
        }
    }
    /** ID **/
    private var mId: String = ""

    /** 赛事-信息 **/
    private var mEventsInfo: EventsInfo? = null

    override fun exInitLayout(): Int {
        return R.layout.activity_h_events_detail
    }

    override fun initNavigationBar(navigationBar: GXNavigationBar) {
        super.initNavigationBar(navigationBar)
        navigationBar.setTitle("赛事详情")
        navigationBar.ivLeft.visibility = View.VISIBLE
    }

    // Refresh only hides the not-network operation; the show, click and hide callbacks do nothing.
    override fun isShowNotNetworkOfOnCreate(): GXOperationNotNetworkFragment.OperaNetworkCallback {
        return object : GXOperationNotNetworkFragment.OperaNetworkCallback {
            override fun onClickRefresh() {
                operaHide()
            }

            override fun show() {

            }

            override fun onClick() {

            }

            override fun hide() {

            }
        }
    }

    override fun onInterceptGXNavigationBar(): Boolean {
        return false
    }

    override fun exInitBundle() {
        super.exInitBundle()
        // A missing extra leaves mId empty, and both requests are still sent with that empty id.
        mId = intent?.getStringExtra(EXTRA_ID) ?: ""
    }

    override fun exInitView() {
        super.exInitView()
        tv_baoming_query.setOnClickListener(this)
        tv_chengji_query.setOnClickListener(this)
        tv_saishi_fengcai.setOnClickListener(this)
        tv_saishi_shipin.setOnClickListener(this)
    }

    // The two requests run independently. Until the detail reply arrives, mEventsInfo is null, so
    // the click handlers see no name and no grade link.
    override fun exInitAfter() {
        super.exInitAfter()
        requestOfGetItemDetail()
        requestOfGetDetailHTML()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // 赛事风采
            R.id.tv_saishi_fengcai -> {
                // Before the detail has loaded, the event name is passed as an empty string.
                EventsWonderfulActivity.start(mActivity, mId, mEventsInfo?.matchName ?: "")
            }
            // 赛事视频
            R.id.tv_saishi_shipin -> {
                EventsVideoActivity.start(mActivity, mId)
            }
            // 成绩查询
            R.id.tv_chengji_query -> {
                // The Elvis return leaves onClick silently when the detail hasn't loaded or has no
                // achievement link, so nothing opens.
                val achievementHref = mEventsInfo?.achievementHref ?: return
                LookWebViewActivity.start(mActivity, achievementHref, 1, R.string.title_activity_events_grade_query)
            }
            // 报名查询
            R.id.tv_baoming_query -> {
                EventsApplyQueryActivity.start(mActivity, mId)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The web view first loads an empty page, then all WebStorage data for the app is deleted,
        // then the view is destroyed. Any exception is printed and swallowed so teardown
        // continues.
        if (wb_content != null) {
            try {
                wb_content.loadDataWithBaseURL("", "", "text/html", "utf-8", null)
                WebStorage.getInstance().deleteAllData()
                wb_content.destroy()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (wb_content != null) {
            try {
                val webViewClass = wb_content.javaClass
                // The public onResume is looked up and invoked by reflection. A lookup or invoke
                // failure is only printed, and the direct call below runs either way.
                val method = webViewClass.getMethod("onResume")
                method.invoke(wb_content, null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            wb_content.onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        if (wb_content != null) {
            try {
                val webViewClass = wb_content.javaClass
                // Works the same way as onResume: the reflective call first, with failures
                // printed, then the direct onPause call runs regardless.
                val method = webViewClass.getMethod("onPause")
                method.invoke(wb_content, null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            wb_content.onPause()
        }
    }

    override fun onSuccess(response: ExResponse) {
        // When checkHttpCallback reports false, the reply is dropped before any view is touched.
        if (!checkHttpCallback()) {
            return
        }
        when (response.what) {

            /** 加载-赛事信息 **/
            WHAT_REQUEST_GET_ITEM_DETAIL -> {
                hideProgress()
                // A failed detail reply shows the network-error view, whose retry re-sends only
                // the detail request.
                if (!GXHttp.isSuccess(response)) {
                    showNetworkError(OnNetworkClickListener {
                        requestOfGetItemDetail()
                    })
                    return
                }
                if (response.response is NetEventsDetailResponse) {
                    val result: NetEventsDetailResponse = response.response as NetEventsDetailResponse
                    // A successful reply with no body is handled like a failure and gets the same
                    // retry.
                    if (result.body == null) {
                        showNetworkError(OnNetworkClickListener {
                            requestOfGetItemDetail()
                        })
                        return
                    }
                    initViewOfDetail(result.body!!)
                }
            }
            /** 加载-赛事详情html **/
            WHAT_REQUEST_GET_ITEM_DETAIL_HTML -> {
                // A failed HTML reply only shows the server's error text as a toast, if there is
                // any text. There is no retry, and the web view stays blank.
                hideProgress()
                if (!GXHttp.isSuccess(response)) {
                    val contentError = GXHttp.errorContent(response)
                    if (contentError != null) {
                        showToast(contentError)
                    }
                    return
                }
                if (response.response is NetEventsDetailHTMLResponse) {
                    val result: NetEventsDetailHTMLResponse = response.response as NetEventsDetailHTMLResponse
                    // If the body or outlineHtml is missing, the web view is left untouched.
                    if (result.body == null || result.body?.outlineHtml == null) {
                        return
                    }
                    initViewOfWebView(result.body!!.outlineHtml!!)
                }
            }

        }
    }

    override fun onError(error: ExError?, status: Int, message: String?) {
        if (!checkHttpCallback()) {
            return
        }
        // Only detail-request errors are handled here. An HTML-request error, or a null error,
        // matches no branch and is ignored.
        when (error?.what) {

            /** 加载-赛事信息 **/
            WHAT_REQUEST_GET_ITEM_DETAIL -> {
                hideProgress()
                showNetworkError(OnNetworkClickListener {
                    requestOfGetItemDetail()
                })
            }

        }
    }

    /**
     * 加载-赛事信息
     *
     * @param result        结果
     */
    @SuppressLint("SetTextI18n")
    private fun initViewOfDetail(result: NetEventsDetailResponse) {
        // Each timeline stage n is highlighted when state > n-1. For example, state 2 highlights
        // the first two stages (the sign-up start and end dates) and leaves stages three and four
        // unchanged.
        mEventsInfo = result.matchInfo
        // If a time is null, the safe call yields null, and the string template renders it as the
        // text "null".
        tv_events_001_date.text = "${mEventsInfo?.upStartTime?.formatOfyMdHm()}"
        if (result.matchInfo.state > 0) {
            tv_events_001_date.setBackgroundResource(R.drawable.shape_user_events_top_bg_saishi)
            tv_events_001_date.setTextColor(ExAndroid.resources().getColor(R.color.color_FFFFFF))
            tv_events_001_content.setTextColor(ExAndroid.resources().getColor(R.color.colorPrimary))
        }
        tv_events_002_date.text = "${mEventsInfo?.upEndTime?.formatOfyMdHm()}"
        if (result.matchInfo.state > 1) {
            tv_events_002_date.setBackgroundResource(R.drawable.shape_user_events_top_bg_saishi)
            tv_events_002_date.setTextColor(ExAndroid.resources().getColor(R.color.color_FFFFFF))
            tv_events_002_content.setTextColor(ExAndroid.resources().getColor(R.color.colorPrimary))
        }
        tv_events_003_date.text = "${mEventsInfo?.startTime?.formatOfyMdHm()}"
        if (result.matchInfo.state > 2) {
            tv_events_003_date.setBackgroundResource(R.drawable.shape_user_events_top_bg_saishi)
            tv_events_003_date.setTextColor(ExAndroid.resources().getColor(R.color.color_FFFFFF))
            tv_events_003_content.setTextColor(ExAndroid.resources().getColor(R.color.colorPrimary))
        }
        tv_events_004_date.text = "${mEventsInfo?.endTime?.formatOfyMdHm()}"
        if (result.matchInfo.state > 3) {
            tv_events_004_date.setBackgroundResource(R.drawable.shape_user_events_top_bg_saishi)
            tv_events_004_date.setTextColor(ExAndroid.resources().getColor(R.color.color_FFFFFF))
            tv_events_004_content.setTextColor(ExAndroid.resources().getColor(R.color.colorPrimary))
        }

        // 前去报名
        if (!ExIs.isEmpty(result.subjectList) && result.matchInfo.state == 0) {
            ll_to_go.visibility = View.VISIBLE
            tv_to_go.setOnClickListener {
                DialogOfEventsSubjectList.show(mActivity, result.subjectList, "", View.OnClickListener {
                    val itemId = it.getTag(R.id.wheelItem)
                    itemId as String
                    EventsSubmitActivity.start(mActivity, itemId)
                })
            }
        }

        iv_image.loadImage(result.matchInfo.backgroundHref)
        tv_title.text = result.matchInfo.matchName ?: ""
        // City, area and address are joined with no separators, and each null part becomes empty.
        tv_address.text = "${result.matchInfo.matchCity ?: ""}${result.matchInfo.area ?: ""}${result.matchInfo.address ?: ""}"

        if (!ExIs.isEmpty(result.subjectList)) {
            lv_content.visibility = View.VISIBLE
            val adapter = EventsItemListAdapter(mContext)
            adapter.data = result.subjectList
            lv_content.adapter = adapter
            // The list height is set from its children so that every row is laid out at full
            // height.
            ExAndroid.setListViewHeightBasedOnChildren(lv_content)
        }
    }

    /**
     * 加载-赛事详情html
     *
     * @param result        结果
     */
    private fun initViewOfWebView(result: String) {
        // 设置相关属性
        wb_content.webViewClient = object : WebViewClient() {}
        // Cache, form data, history, find matches and SSL choices are cleared before each load;
        // together with LOAD_NO_CACHE below, this keeps earlier content from being reused.
        wb_content.clearCache(true)
        wb_content.clearFormData()
        wb_content.clearHistory()
        wb_content.clearMatches()
        wb_content.clearSslPreferences()
        val webSettings = wb_content.settings
        webSettings.allowFileAccess = true
        webSettings.setSupportZoom(false)
        webSettings.builtInZoomControls = false
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.domStorageEnabled = true
        webSettings.databaseEnabled = true
        webSettings.defaultTextEncodingName = "UTF-8"
        webSettings.javaScriptEnabled = true//启用js
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webSettings.loadWithOverviewMode = true // 适应屏幕
        webSettings.loadsImagesAutomatically = true

        // Every "<img" gets an inline style and every "<iframe" gets a full width. For example,
        // <img src="a.png"> becomes <img style='max-width:90%;height:auto;' src="a.png">. An img
        // that already has a style attribute ends up with two, and HTML parsing keeps the first
        // one, which is the injected one. A null base URL loads the page as about:blank.
        wb_content.loadDataWithBaseURL(null, result.replace("<img", "<img style='max-width:90%;height:auto;'").replace("<iframe", "<iframe width=\"100%\""), "text/html", "utf-8", null)
    }

    /**
     * 加载-赛事信息
     */
    private fun requestOfGetItemDetail() {
        // Progress is shown first, and the reply then reaches onSuccess or onError under
        // WHAT_REQUEST_GET_ITEM_DETAIL, which hides the progress again.
        showProgress()
        GXEventsNet.requestOfGetDetail(WHAT_REQUEST_GET_ITEM_DETAIL, mId, this)
    }

    /**
     * 加载-赛事详情html
     */
    private fun requestOfGetDetailHTML() {
        // Same pattern as the detail request, but the reply is routed under
        // WHAT_REQUEST_GET_ITEM_DETAIL_HTML. Its onSuccess branch hides the progress, while an
        // error on this request doesn't.
        showProgress()
        GXEventsNet.requestOfGetDetailHTML(WHAT_REQUEST_GET_ITEM_DETAIL_HTML, mId, this)
    }

}
