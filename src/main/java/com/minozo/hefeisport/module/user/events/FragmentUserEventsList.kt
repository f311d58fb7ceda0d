/*
 * Shows a paged, pull-to-refresh list of event entries for the id passed in the arguments.
 * exInitAfter starts a refresh, and the XListView refresh and load-more gestures start further
 * requests through GXUserNet, with this fragment as the callback. onSuccess and onError branch on
 * the request code: a failed initial or refresh load shows a retry screen, while a failed page
 * load shows a toast or only stops the indicators. The mIsRefresh, mIsPage and mPageNum fields
 * carry state from each request to its callback, which uses them to rebuild or update the adapter
 * and advance the page.
 */
package com.minozo.hefeisport.module.user.events

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import com.torsano.lib.core.utils.ExAndroid
import com.torsano.lib.core.utils.ExConvert
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse
import com.minozo.hefeisport.R
import com.minozo.hefeisport.bean.EventMatchInfo
import com.minozo.hefeisport.bean.response.NetUserEventsListResponse
import com.minozo.hefeisport.core.GXHttp
import com.minozo.hefeisport.core.base.GXBaseFragment
import com.minozo.hefeisport.ext.checkHttpCallback
import com.minozo.hefeisport.ext.hideProgress
import com.minozo.hefeisport.ext.showNetworkError
import com.minozo.hefeisport.ext.showToast
import com.minozo.hefeisport.http.GXConvert
import com.minozo.hefeisport.http.net.GXUserNet
import com.minozo.hefeisport.listener.OnNetworkClickListener
import com.minozo.hefeisport.module.user.adapter.EventsListAdapter
import com.minozo.hefeisport.view.listview.XListView
import kotlinx.android.synthetic.main.fragment_user_events_list.*

class FragmentUserEventsList : GXBaseFragment(), ExHttp.RequestCallback {

    // Id from the arguments, sent with every list request; it is 0 when the fragment has no
    // arguments.
    private var mId: Int = 0
    private var mAdapter: EventsListAdapter? = null
    /** 列表页码 */
    private var mPageNum = 0
    /** 是否刷新 */
    private var mIsRefresh = false
    /** 是否翻页 */
    private var mIsPage = false
    private var mLoadOverPageNum = 1

    override fun exInitBundle() {
        super.exInitBundle()

        mId = arguments?.getInt(EXTRA_ID) ?: 0
    }

    override fun exInitViewed(view: View?, savedInstanceState: Bundle?) {
        super.exInitViewed(view, savedInstanceState)

        initOfView()
    }

    override fun exInitAfter() {
        super.exInitAfter()

        requestOfGetPageOfRefresh()
    }

    override fun onDetach() {
        super.onDetach()

        // Clear the support library's child fragment manager so it is not reused after detach
        try {
            // If the field is missing or cannot be accessed, the error is rethrown unchecked, so
            // detaching fails instead of going on.
            val childFragmentManager = Fragment::class.java.getDeclaredField("mChildFragmentManager")
            childFragmentManager.isAccessible = true
            childFragmentManager.set(this, null)
        } catch (e: NoSuchFieldException) {
            throw RuntimeException(e)
        } catch (e: IllegalAccessException) {
            throw RuntimeException(e)
        }

    }

    override fun exInitLayout(): Int {
        return R.layout.fragment_user_events_list
    }

    override fun onSuccess(response: ExResponse) {
        // When checkHttpCallback rejects this fragment, the response is dropped without touching
        // any view.
        if (!checkHttpCallback(this)) return
        when (response.what) {

            WHAT_REQUEST_GET_LIST_INIT, WHAT_REQUEST_GET_LIST ->
            {
                hideProgress(this)

                // The block runs only while the list view exists; it stops both indicators first,
                // whatever the outcome.
                srlv_refresh?.also { view ->
                    onRefreshComplete()

                    if (!GXHttp.isSuccess(response)) {

                        // Only a failed initial or refresh load shows the retry screen; a failed
                        // page load keeps the current items and only shows the server's error
                        // text.
                        if (response.what == WHAT_REQUEST_GET_LIST_INIT) {
                            showNetworkError(this, object : OnNetworkClickListener {
                                override fun onNetworkClick() {
                                    requestOfGetPageOfRefresh()
                                }
                            })
                            return
                        }

                        GXHttp.errorContent(response)?.also { content ->
                            showToast(content)
                        }
                        return
                    }

                    // A successful response of any other type is ignored, with the indicators
                    // already stopped.
                    if (response.response is NetUserEventsListResponse) {

                        val obj = response.response as NetUserEventsListResponse

                        if (obj.body?.dataList != null && !obj.body.dataList.isEmpty()) {
                            loadOfEventsList(obj.body.dataList)
                        } else {
                            // An empty refresh clears the list and turns off load-more; an empty
                            // page result leaves the items and the load-more state as they were.
                            if (mIsRefresh) {
                                srlv_refresh?.setPullLoadEnable(false)
                                srlv_refresh.setAutoLoadEnable(false)
                                mAdapter?.clear()
                                mAdapter?.notifyDataSetChanged()
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onError(error: ExError?, status: Int, message: String?) {
        if (!checkHttpCallback(this)) return

        // A load-more error shows nothing to the user; only the refresh indicators are stopped.
        when (error?.what) {

            WHAT_REQUEST_GET_LIST_INIT, WHAT_REQUEST_GET_LIST ->
            {

                srlv_refresh?.also {
                    onRefreshComplete()

                    if (error != null) {
                        if (error.what == WHAT_REQUEST_GET_LIST_INIT) {
                            showNetworkError(this, object : OnNetworkClickListener {
                                override fun onNetworkClick() {
                                    requestOfGetPageOfRefresh()
                                }
                            })
                            return
                        }
                    }
                }
            }
        }

    }

    // The same callbacks handle refresh and load-more, so both indicators are stopped whichever
    // one was running.
    private fun onRefreshComplete() {
        srlv_refresh.stopRefresh()
        srlv_refresh.stopLoadMore()
    }

    private fun initOfView() {

        // Starts with a thin transparent divider; loadOfEventsList replaces it with a 10dp
        // line-coloured one once data arrives.
        srlv_refresh.setDivider(ExAndroid.resources().getDrawable(android.R.color.transparent))
        srlv_refresh.setDividerHeight(ExConvert.getDip2Px(mContext, 0.5f))
        srlv_refresh.setSelector(ExAndroid.resources().getDrawable(android.R.color.transparent))
        srlv_refresh.setAutoLoadEnable(true)
        srlv_refresh.setPullLoadEnable(true)
        srlv_refresh.setPullRefreshEnable(true)
        srlv_refresh.setXListViewListener(object : XListView.IXListViewListener {
            override fun onRefresh() {
                requestOfGetPageOfRefresh()

            }

            override fun onLoadMore() {
                requestOfGetPage()
            }
        })
        srlv_refresh.setOnItemClickListener({ parent, view, position, id ->

            // Position 0 is the list header
            val index = position - 1
            if (index < 0) {
                return@setOnItemClickListener
            }

            val obj = mAdapter?.getItem(index)
            if (obj != null) {
                val info = obj as EventMatchInfo

                // The item is passed to the detail screen as the string returned by
                // GXConvert.getObj2String.
                EventsUserDetailActivity.start(mActivity, GXConvert.getObj2String(info))
            }

        })


        mAdapter = EventsListAdapter(mContext)
        srlv_refresh.setAdapter(mAdapter)
    }

    private fun loadOfEventsList(list: List<EventMatchInfo>) {
        srlv_refresh.setVisibility(View.VISIBLE)

        // Runs again for each non-empty result, so the divider setup is repeated on every page.
        srlv_refresh.setDivider(ExAndroid.resources().getDrawable(R.color.colorLine))
        srlv_refresh.setDividerHeight(ExConvert.getDip2Px(mContext, 10f))
        srlv_refresh.setSelector(ExAndroid.resources().getDrawable(android.R.color.transparent))

        if (mIsRefresh) {
            // Load-more is offered only when the first page has more than 5 items: 8 items enable
            // it, 5 disable it.
            srlv_refresh.setAutoLoadEnable(list.size > 5)
            srlv_refresh.setPullLoadEnable(list.size > 5)
            // A refresh builds a new adapter instead of clearing the old one, so no rows from
            // before the refresh are left behind.
            mAdapter = EventsListAdapter(mContext)
            srlv_refresh.setAdapter(mAdapter)
            mAdapter?.setData(list)
            mAdapter?.notifyDataSetChanged()
            mIsRefresh = false
        } else {
            mAdapter?.setData(list)
            mAdapter?.notifyDataSetChanged()
        }

        // The page counter moves forward only after a non-empty result. A refresh requests page 0
        // and then sets the counter to 1, so the next load-more requests page 1 and, if it returns
        // items, sets it to 2.
        if (mIsPage) {
            mPageNum++
            mIsPage = false
        }
    }

    private fun requestOfGetPageOfRefresh() {
        // Both fields are set before the request is sent, so the callback knows to rebuild the
        // list and page 0 is requested.
        mIsRefresh = true
        mPageNum = 0
        requestOfGetPage(WHAT_REQUEST_GET_LIST_INIT)
    }

    private fun requestOfGetPage() {
        requestOfGetPage(WHAT_REQUEST_GET_LIST)
    }

    private fun requestOfGetPage(what: Int) {

        // Marked for every request, so the callback that follows can advance mPageNum.
        mIsPage = true

        GXUserNet.requestOfGetEventsList(what, mPageNum, mId, this)
    }

    companion object {

        val TAG = FragmentUserEventsList::class.java.name
        /**
         * The request code tells the callbacks whether a failure should show the retry screen
         * (initial or refresh) or only a toast (page load).
         */
        private const val WHAT_REQUEST_GET_LIST_INIT = 1
        private const val WHAT_REQUEST_GET_LIST = 2
        /**
         * The key is built from the class name, so it does not clash with other argument keys.
         */
        private val EXTRA_ID = TAG + "_id"

        /**
         * Use this factory so the id is in the arguments before exInitBundle reads it.
         */
        fun newInstance(id: Int): FragmentUserEventsList {
            val fragment = FragmentUserEventsList()
            val bundle = Bundle()
            bundle.putInt(EXTRA_ID, id)
            fragment.arguments = bundle
            return fragment
        }
    }

}
