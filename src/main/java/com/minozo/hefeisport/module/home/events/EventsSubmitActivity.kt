/*
 * Loads the sign-up fields for one event subject by its id, shows the active fields in a list,
 * lets the user pick a value for each from a dialog, then confirms and submits them. The id
 * arrives through the intent in exInitBundle, and exInitAfter starts the detail request. Both
 * network calls report back to this activity; onSuccess and onError tell them apart by the request
 * code in what. A good detail reply builds the list and wires the submit button. A good submit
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
import com.minozo.hefeisport.module.home.events.adapter.EventsSubFieldListAdapter
import com.minozo.hefeisport.dialog.DialogOfEventsSubjectFieldList
import com.minozo.hefeisport.dialog.DialogOfConfirm

class EventsSubmitActivity : GXBaseActivity(), View.OnClickListener, ExHttp.RequestCallback {
    override fun onClick(v: View?) {
        when (v?.id) {
        }
    }

    override fun exInitLayout(): Int {
        return R.layout.activity_h_events_submit
    }

    override fun onInterceptGXNavigationBar(): Boolean {
        return false
    }


    override fun initNavigationBar(navigationBar: GXNavigationBar) {
        super.initNavigationBar(navigationBar)
        navigationBar.title = "报名"
        navigationBar.ivLeft.visibility = View.VISIBLE
    }

    /**
     * Stays empty when no id extra was passed, and is sent as it is with both the detail and the
     * submit request.
     */
    private var mId = ""
    override fun exInitBundle() {
        super.exInitBundle()
        mId = intent?.getStringExtra(EXTRA_ID) ?: ""
    }

    override fun exInitView() {
        super.exInitView()

    }

    override fun exInitAfter() {
        super.exInitAfter()
        // Runs after layout, bundle and views are set up, so mId is already filled when the first
        // request goes out.
        requestOfGetItemDetail()
    }

    companion object {
        val TAG: String = EventsSubmitActivity::class.java.name
        /**
         * These request codes come back as response.what or error.what and pick the branch in the
         * callbacks below.
         */
        private const val WHAT_REQUEST_GET_ITEM_DETAIL = 1
        private const val WHAT_REQUEST_GET_ITEM_DETAIL_SUBMIT = 2
        /**
         * The extra key is prefixed with the class name, so start and exInitBundle must both use
         * this same constant.
         */
        private val EXTRA_ID = "${TAG}_id"
        fun start(activity: Activity, id: String) {
            val b = Bundle()
            b.putString(EXTRA_ID, id)
            ExActivity.start(activity, EventsSubmitActivity::class.java, b)
        }

    }

    //连接成功回调
    override fun onSuccess(response: ExResponse) {
        // Callbacks are dropped when checkHttpCallback returns false, before any progress is
        // hidden.
        if (!checkHttpCallback(this))
            return
        when (response.what) {
            WHAT_REQUEST_GET_ITEM_DETAIL -> {
                hideProgress(this)
                // A failed detail load shows the network error view, whose click re-runs
                // requestOfGetItemDetail and its progress.
                if (!GXHttp.isSuccess(response)) {
                    showNetworkError(this, object : OnNetworkClickListener {
                        override fun onNetworkClick() {
                            requestOfGetItemDetail()
                        }
                    })
                    return
                }

                val bean = response.response
                if (bean is NetEventsSubjectDetailResponse) {
                    // A successful reply with no body is handled the same way as a failure, with a
                    // retry.
                    if (bean.body == null) {
                        showNetworkError(this, object : OnNetworkClickListener {
                            override fun onNetworkClick() {
                                requestOfGetItemDetail()
                            }
                        })
                        return
                    }

                    // The element type is unchecked. Elements that are not EventsFieldInfo fail only
                    // when they are read.
                    initViewOfDetail(bean.body)
                }
            }

            WHAT_REQUEST_GET_ITEM_DETAIL_SUBMIT -> {
                hideProgress(this)
                if (!GXHttp.isSuccess(response)) {
                    // A submit failure gives no retry, only a toast, and only when errorContent is
                    // not null.
                    GXHttp.errorContent(response)?.let { showToast(it) }
                    return
                }

                val bean = response.response
                if (bean is NetEventsSubjectSubmitResponse) {
                    val body = bean.body
                    // A submit reply with a null body hides the progress and does nothing else.
                    if (body != null) {
                        showToast("报名成功")
                        ExActivity.finishAllExcept(MainActivity::class.java)
                    }
                }
            }
        }
    }


    override fun onError(error: ExError?, status: Int, message: String?) {
        if (!checkHttpCallback(this))
            return
        // A null error matches neither code, so neither branch runs.
        when (error?.what) {
            WHAT_REQUEST_GET_ITEM_DETAIL -> {
                hideProgress(this)
                showNetworkError(this, object : OnNetworkClickListener {
                    override fun onNetworkClick() {
                        requestOfGetItemDetail()
                    }
                })
            }
            // A submit error only hides the progress, with no message to the user.
            WHAT_REQUEST_GET_ITEM_DETAIL_SUBMIT -> {
                hideProgress(this)
            }
        }
    }

    override fun isShowNotNetworkOfOnCreate(): GXOperationNotNetworkFragment.OperaNetworkCallback {
        return object : GXOperationNotNetworkFragment.OperaNetworkCallback {
            /**
             * Refresh only calls operaHide and does not re-issue any request.
             */
            override fun onClickRefresh() {
                operaHide()
            }

            override fun show() {
            }

            override fun hide() {
            }

            override fun onClick() {
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initViewOfDetail(bean: List<EventsFieldInfo>) {

        // An empty field list returns early, so the list stays in its layout state and the submit
        // button gets no listener.
        if (ExIs.isEmpty(bean))
            return

        val lvContent = findViewById<ListView>(R.id.lv_content)
        lvContent.visibility = View.VISIBLE
        val list = ArrayList<EventsFieldInfo>()
        for (it in bean) {
            // Only fields with state above zero are shown and later submitted. For example, states
            // 0, 1 and 2 give two rows.
            if (it.state > 0)
                list.add(it)
        }
        val adapter = EventsSubFieldListAdapter(mContext)
        adapter.data = list
        adapter.setOnClickListener { it ->
            when (it.id) {
                R.id.tv_content -> {
                    // The adapter is expected to store each row's field in the clicked view's tag
                    // under this id.
                    val info = it.getTag(R.id.tv_content) as EventsFieldInfo

                    // The choices are the field's value split on commas, so "A,B,C" gives three
                    // options. The current appContent, or an empty string, is passed as the
                    // current choice.
                    DialogOfEventsSubjectFieldList.show(mActivity, info.value.split(","), info.appContent ?: "") {
                        // The chosen item's tag text is written into the shared field object, and
                        // notifyDataSetChanged redraws the row with it.
                        info.appContent = it.getTag(R.id.wheelItem).toString()
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        }

        findViewById<ListView>(R.id.lv_content).adapter = adapter
        ExAndroid.setListViewHeightBasedOnChildren(findViewById<ListView>(R.id.lv_content))
        findViewById<TextView>(R.id.tv_to_go).setOnClickListener {

            // The request is built when the button is clicked, so it holds each row's appContent
            // as picked up to that point.
            val requestList = ArrayList<RequestOfSubject>()
            var id = ""
            adapter.data.forEach {
                val sub = RequestOfSubject()
                sub.comment = it.comment
                sub.value = it.appContent
                requestList.add(sub)
                // The ID number is taken from the field whose comment matches this label. If
                // several fields match, the last one wins. If none match, the text stays empty.
                if (it.comment == "证件号码") {
                    id = it.appContent
                }
            }
            val dialog = DialogOfConfirm(mActivity)
            dialog.setContentText("请仔细核对您输入的$id 证件号码是否正确，提交确认后将无法修改")
            dialog.setRightListener {
                // Submission happens only from the confirm dialog's right button, not from the
                // button click itself.
                requestOfSubmitEventsSubject(requestList)
            }
            dialog.show()
        }
    }

    private fun requestOfGetItemDetail() {
        // The progress shown here is hidden in both the success and error branches for this
        // request code.
        showProgress(this)
        GXEventsNet.requestOfGetSubjectDetail(WHAT_REQUEST_GET_ITEM_DETAIL, mId, this)
    }

    fun requestOfSubmitEventsSubject(signRecordInfo: List<RequestOfSubject>) {
        showProgress(this)
        GXEventsNet.requestOfSubmitEventsSubject(WHAT_REQUEST_GET_ITEM_DETAIL_SUBMIT, mId, signRecordInfo, this)
    }

}
