/*
 * Shows the registration fields of an event subject, fetched by the id handed to start. The id
 * travels in the intent extras, and exInitBundle copies it into mId before exInitAfter fires the
 * detail request. Both network replies come back through the shared onSuccess and onError
 * callbacks. These tell the requests apart by their what code and first check that the screen can
 * still take results. A good detail reply is filtered and bound to a ListView, while a good submit
 * reply shows a toast and closes every activity except MainActivity.
 */
package com.minozo.hefeisport.module.home.events

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.core.utils.ExAndroid
import com.torsano.lib.core.utils.ExIs
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse
import com.minozo.hefeisport.R
import com.minozo.hefeisport.bean.EventsFieldInfo
import com.minozo.hefeisport.bean.request.RequestOfSubject
import com.minozo.hefeisport.bean.response.NetEventsSubjectDetailResponse
import com.minozo.hefeisport.bean.response.NetEventsSubjectSubmitResponse
import com.minozo.hefeisport.core.GXHttp
import com.minozo.hefeisport.core.base.GXBaseActivity
import com.minozo.hefeisport.core.fragment.GXOperationNotNetworkFragment
import com.minozo.hefeisport.core.view.GXNavigationBar
import com.minozo.hefeisport.ext.checkHttpCallback
import com.minozo.hefeisport.ext.hideProgress
import com.minozo.hefeisport.ext.showNetworkError
import com.minozo.hefeisport.ext.showProgress
import com.minozo.hefeisport.ext.showToast
import com.minozo.hefeisport.http.net.GXEventsNet
import com.minozo.hefeisport.listener.OnNetworkClickListener
import com.minozo.hefeisport.module.common.MainActivity
import com.minozo.hefeisport.module.home.events.adapter.EventsSubFieldInfoListAdapter

class EventsSubmitLookActivity : GXBaseActivity(), View.OnClickListener, ExHttp.RequestCallback {

    companion object {

        val TAG = EventsSubmitLookActivity::class.java.canonicalName
        /**
         * Prefixing the extra key with the class's canonical name keeps it distinct from keys
         * other screens put into an intent.
         */
        private val EXTRA_ID = TAG + "_id"

        /**
         * The id is the only value passed in; it becomes mId and is sent with both requests.
         */
        fun start(activity: Activity, id: String) {
            val bundle = Bundle()
            bundle.putString(EXTRA_ID, id)
            ExActivity.start(activity, EventsSubmitLookActivity::class.java, bundle)
        }

        /**
         * These codes go out as a request's what value and come back on the response or error,
         * which is how one callback pair routes each reply.
         */
        private const val WHAT_REQUEST_GET_ITEM_DETAIL = 1
        private const val WHAT_REQUEST_GET_ITEM_DETAIL_SUBMIT = 2
    }

    /**
     * Stays empty when the intent carries no id, and the requests are still sent with that empty
     * value.
     */
    private var mId: String = ""

    override fun exInitLayout(): Int {
        return R.layout.activity_h_events_submit_look
    }

    override fun onInterceptGXNavigationBar(): Boolean {
        return false
    }

    override fun isShowNotNetworkOfOnCreate(): GXOperationNotNetworkFragment.OperaNetworkCallback {
        return object : GXOperationNotNetworkFragment.OperaNetworkCallback {
            override fun show() {

            }

            override fun hide() {

            }

            override fun onClick() {

            }

            /**
             * Only the refresh action does anything here: it hides the no-network overlay through
             * operaHide.
             */
            override fun onClickRefresh() {
                operaHide()
            }

        }
    }

    override fun initNavigationBar(navigationBar: GXNavigationBar) {
        super.initNavigationBar(navigationBar)
        navigationBar.setTitle("报名信息")
        navigationBar.getIvLeft()!!.visibility = View.VISIBLE
    }

    override fun exInitBundle() {
        super.exInitBundle()

        // Falls back to an empty string when there is no intent or no extra, so mId is never null.
        mId = intent?.getStringExtra(EXTRA_ID)?:""

    }

    override fun exInitView() {
        super.exInitView()

    }

    override fun exInitAfter() {
        super.exInitAfter()

        // Loading starts as soon as initialisation ends; the progress shown by the request stays
        // until onSuccess or onError hides it.
        requestOfGetItemDetail()
    }

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        when (v.id) {
        }
    }

    override fun onSuccess(response: ExResponse) {
        // A reply can arrive after the screen is no longer usable; this guard drops it before any
        // view is touched.
        if (!checkHttpCallback(this)) {
            return
        }
        when (response.what) {
            WHAT_REQUEST_GET_ITEM_DETAIL -> {
                // Progress is hidden before the outcome is checked, so it also goes away on a
                // failed status.
                hideProgress(this)
                if (!GXHttp.isSuccess(response)) {
                    // The retry listener reissues the same detail request, so a failed load can be
                    // recovered without leaving the screen.
                    showNetworkError(this, object : OnNetworkClickListener {
                        override fun onNetworkClick() {
                            requestOfGetItemDetail()
                        }
                    })
                    return
                }
                val responseT = response.response
                if (responseT is NetEventsSubjectDetailResponse) {

                    // A successful status with no body is treated like a network failure and
                    // offered the same retry.
                    if (responseT.body == null) {
                        showNetworkError(this, object : OnNetworkClickListener {
                            override fun onNetworkClick() {
                                requestOfGetItemDetail()
                            }
                        })
                        return
                    }
                    initViewOfDetail(responseT.body!!)
                }
            }
            WHAT_REQUEST_GET_ITEM_DETAIL_SUBMIT -> {
                hideProgress(this)
                if (!GXHttp.isSuccess(response)) {
                    // A failed submit only shows the server's error text as a toast, and shows
                    // nothing when there is no text.
                    val content = GXHttp.errorContent(response)
                    if (content != null)
                        showToast(content)
                    return
                }
                val responseT = response.response
                if (responseT is NetEventsSubjectSubmitResponse) {

                    // Success needs a non-null body; without one the screen stays open and no
                    // message appears.
                    if (responseT.body != null) {
                        showToast("报名成功")
                        // Closes this screen and everything else above MainActivity in one step.
                        ExActivity.finishAllExcept(MainActivity::class.java)
                    }
                }
            }
        }
    }

    override fun onError(error: ExError?, status: Int, message: String?) {
        if (!checkHttpCallback(this)) {
            return
        }
        // A null error gives a null what, which matches neither branch, so the progress is left
        // showing.
        when (error?.what) {
            WHAT_REQUEST_GET_ITEM_DETAIL -> {
                hideProgress(this)
                showNetworkError(this, object : OnNetworkClickListener {
                    override fun onNetworkClick() {
                        requestOfGetItemDetail()
                    }
                })
            }
            // A failed submit only hides the progress; unlike the detail request, it gets no retry
            // prompt.
            WHAT_REQUEST_GET_ITEM_DETAIL_SUBMIT -> {
                hideProgress(this)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initViewOfDetail(data: List<EventsFieldInfo>) {

        // An empty list returns before the ListView is made visible, so it keeps the visibility
        // the layout gives it.
        if (ExIs.isEmpty(data)) {
            return
        }


        findViewById<ListView>(R.id.lv_content).visibility = View.VISIBLE

        val lookData = ArrayList<EventsFieldInfo>()

        data.forEach {
            // Only fields whose state converts to an int above zero are kept; with states 0, 1 and
            // 2, the list shows the last two.
            if (it.state.toInt() > 0) {
                lookData.add(it)
            }
        }

        val listAdapter = EventsSubFieldInfoListAdapter(mContext)
        listAdapter.setData(lookData)
        findViewById<ListView>(R.id.lv_content).adapter = listAdapter
        // Sets the ListView's height from its children, so it has to run after the adapter is
        // attached.
        ExAndroid.setListViewHeightBasedOnChildren(findViewById(R.id.lv_content))

        findViewById<TextView>(R.id.tv_to_go).setOnClickListener {
        }
    }

    private fun requestOfGetItemDetail() {
        showProgress(this)
        GXEventsNet.requestOfGetSubjectDetail(WHAT_REQUEST_GET_ITEM_DETAIL, mId, this)
    }

    private fun requestOfSubmitEventsSubject(data: List<RequestOfSubject>) {
        showProgress(this)
        // Sends the subjects with mId, and the reply is handled in the
        // WHAT_REQUEST_GET_ITEM_DETAIL_SUBMIT branches of both callbacks.
        GXEventsNet.requestOfSubmitEventsSubject(WHAT_REQUEST_GET_ITEM_DETAIL_SUBMIT, mId, data, this)
    }
}
