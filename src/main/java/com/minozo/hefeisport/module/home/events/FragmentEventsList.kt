/*
 * Shows a searchable, paged list of events for the id passed in the fragment's arguments, loading
 * pages through GXEventsNet and rendering them in an XListView. A first load, pull-to-refresh, a
 * search or a retry all go through requestOfGetPageOfRefresh, while scrolling to the end goes
 * through requestOfGetPage. Both paths return through this fragment's RequestCallback methods.
 * mIsRefresh, mIsPage and mPageNum carry state between a request and its response:
 * loadOfEventsList reads them to decide whether to rebuild the adapter and whether to advance the
 * page number.
 */
package com.minozo.hefeisport.module.home.events

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.EditText
import com.torsano.lib.core.utils.ExAndroid
import com.torsano.lib.core.utils.ExApp
import com.torsano.lib.core.utils.ExConvert
import com.torsano.lib.core.utils.ExIs
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse
import com.minozo.hefeisport.R
import com.minozo.hefeisport.bean.EventsInfo
import com.minozo.hefeisport.bean.response.NetEventsListResponse
import com.minozo.hefeisport.core.GXHttp
import com.minozo.hefeisport.core.base.GXBaseFragment
import com.minozo.hefeisport.ext.checkHttpCallback
import com.minozo.hefeisport.ext.hideProgress
import com.minozo.hefeisport.ext.showNetworkError
import com.minozo.hefeisport.ext.showToast
import com.minozo.hefeisport.http.net.GXEventsNet
import com.minozo.hefeisport.listener.OnNetworkClickListener
import com.minozo.hefeisport.module.home.events.adapter.EventsListAdapter
import com.minozo.hefeisport.view.listview.XListView

class FragmentEventsList : GXBaseFragment(), ExHttp.RequestCallback {

    override fun exInitLayout(): Int = R.layout.fragment_events_list

    companion object {

        val TAG: String = FragmentEventsList::class.java.name
        /**
         * Request code for a first load or refresh; a failure with this code shows the full
         * network-error view with a retry.
         */
        private val WHAT_REQUEST_GET_LIST_INIT = 1
        /**
         * Request code for load-more; a failure with this code only shows a toast or stops the
         * spinners.
         */
        private val WHAT_REQUEST_GET_LIST = 2

        private val EXTRA_ID = TAG + "_id"

        /**
         * The id is stored in the arguments Bundle, so exInitBundle can read it back after the
         * fragment is recreated.
         */
        fun newInstance(id: String): FragmentEventsList {
            val fragment = FragmentEventsList()
            val bundle = Bundle()
            bundle.putString(EXTRA_ID, id)
            fragment.arguments = bundle
            return fragment
        }
    }


    private var mAdapter: EventsListAdapter? = null

    /**
     * Set before every request, and cleared only when a non-empty page is loaded; while it is set,
     * a successful page moves mPageNum forward by one.
     */
    private var mIsPage: Boolean = false
    private var mIsRefresh: Boolean = false
    /**
     * Next page index to request. It starts at 0, becomes 1 after the first non-empty page, and so
     * on. An empty page leaves it unchanged, so the next load-more asks for the same page again.
     */
    private var mPageNum: Int = 0
    private var mLoadOverPageNum = 1

    private var mId: String = ""

    private var mSearchOfKey: String = ""

    override fun exInitBundle() {
        super.exInitBundle()
        // A missing argument leaves mId as an empty string, which is still sent with each request.
        mId = arguments?.getString(EXTRA_ID) ?: ""
    }

    override fun exInitViewed(view: View?, savedInstanceState: Bundle?) {
        super.exInitViewed(view, savedInstanceState)
        // The search key is applied only on the IME search action. The listener returns false, so
        // the event is not consumed.
        this.view!!.findViewById<EditText>(R.id.et_go_search).setOnEditorActionListener { textView, i, keyEvent ->
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                ExApp.hideSoftKeyboard(mActivity)
                val s = this.view!!.findViewById<EditText>(R.id.et_go_search).text.toString()
                ExIs.isEmpty(s)
                mSearchOfKey = s
                requestOfGetPageOfRefresh()
            }
            false
        }
        initOfView()
    }

    override fun exInitAfter() {
        super.exInitAfter()
        // Starts the first load once the fragment is set up, as a refresh from page 0.
        requestOfGetPageOfRefresh()
    }

    /**
     * 通过反射清空 mChildFragmentManager
     */
    override fun onDetach() {
        super.onDetach()
        try {
            val childFragmentManager = Fragment::class.java.getDeclaredField("mChildFragmentManager")
            childFragmentManager.isAccessible = true
            // Any reflection failure is rethrown unchecked and is not swallowed.
            childFragmentManager.set(this, null)
        } catch (e: NoSuchFieldException) {
            throw RuntimeException(e)
        } catch (e: IllegalAccessException) {
            throw RuntimeException(e)
        }

    }

    override fun onSuccess(response: ExResponse) {
        // Responses are dropped entirely when checkHttpCallback rejects this fragment.
        if (!checkHttpCallback(this)) return
        when (response.what) {
            WHAT_REQUEST_GET_LIST_INIT,
            WHAT_REQUEST_GET_LIST -> {
                hideProgress(this)
                // Returns before onRefreshComplete, which dereferences view with !! and would
                // throw once the view is gone.
                val view = view?.findViewById<XListView>(R.id.srlv_refresh) ?: return
                onRefreshComplete()
                if (!GXHttp.isSuccess(response)) {
                    if (response.what == WHAT_REQUEST_GET_LIST_INIT) {
                        showNetworkError(this, object : OnNetworkClickListener {
                            override fun onNetworkClick() {
                                requestOfGetPageOfRefresh()
                            }
                        })
                    } else {
                        GXHttp.errorContent(response)?.let { showToast(it) }
                    }
                } else {
                    if (response.response is NetEventsListResponse) {
                        val netResponse = response.response as NetEventsListResponse
                        // Only a non-empty list reaches loadOfEventsList. An empty load-more
                        // result changes nothing on screen.
                        if (netResponse.body?.dataList != null && !netResponse.body?.dataList?.isEmpty()!!) {
                            loadOfEventsList(netResponse.body?.dataList!!)
                        } else {
                            // An empty refresh result (for example, a search with no matches)
                            // empties the list and turns off load-more.
                            if (mIsRefresh == true) {
                                view.setPullLoadEnable(false)
                                view.setAutoLoadEnable(false)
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
        when (error?.what) {
            WHAT_REQUEST_GET_LIST_INIT,
            WHAT_REQUEST_GET_LIST -> {
                val view = view?.findViewById<XListView>(R.id.srlv_refresh) ?: return
                // Unlike onSuccess, the progress indicator is not hidden here, and a load-more
                // failure shows no message.
                onRefreshComplete()
                if (error?.what == WHAT_REQUEST_GET_LIST_INIT) {
                    showNetworkError(this, object : OnNetworkClickListener {
                        override fun onNetworkClick() {
                            requestOfGetPageOfRefresh()
                        }
                    })
                }
            }
        }
    }

    /**
     * Stops both indicators whichever request finished, because only one of them is running at a
     * time.
     */
    private fun onRefreshComplete() {
        view!!.findViewById<XListView>(R.id.srlv_refresh).stopRefresh()
        view!!.findViewById<XListView>(R.id.srlv_refresh).stopLoadMore()
    }

    private fun initOfView() {
        // Until data arrives the list uses a thin transparent divider; loadOfEventsList switches it
        // to a 10dp line-colored gap.
        view!!.findViewById<XListView>(R.id.srlv_refresh).setDivider(ExAndroid.resources().getDrawable(android.R.color.transparent))
        view!!.findViewById<XListView>(R.id.srlv_refresh).setDividerHeight(ExConvert.getDip2Px(mContext, 0.5f))
        view!!.findViewById<XListView>(R.id.srlv_refresh).setSelector(ExAndroid.resources().getDrawable(android.R.color.transparent))
        view!!.findViewById<XListView>(R.id.srlv_refresh).setAutoLoadEnable(true)
        view!!.findViewById<XListView>(R.id.srlv_refresh).setPullLoadEnable(true)
        view!!.findViewById<XListView>(R.id.srlv_refresh).setPullRefreshEnable(true)
        view!!.findViewById<XListView>(R.id.srlv_refresh).setXListViewListener(object : XListView.IXListViewListener {
            override fun onRefresh() {
                requestOfGetPageOfRefresh()
            }

            override fun onLoadMore() {
                requestOfGetPage()
            }
        })

        view!!.findViewById<XListView>(R.id.srlv_refresh).onItemClickListener = AdapterView.OnItemClickListener { adapterView, view, i, l ->
            val position = i - 1
            if (position < 0) return@OnItemClickListener
            val info = mAdapter?.getItem(position)

            if (info != null) {
                val eventsInfo = info as EventsInfo
                EventsDetailActivity.start(mActivity, eventsInfo.id)
            }
        }

        // An empty adapter is attached up front so the list is valid before the first response
        // arrives.
        mAdapter = EventsListAdapter(mContext)
        view!!.findViewById<XListView>(R.id.srlv_refresh).setAdapter(mAdapter)
    }

    private fun loadOfEventsList(list: List<EventsInfo>) {
        view!!.findViewById<XListView>(R.id.srlv_refresh).visibility = View.VISIBLE
        view!!.findViewById<XListView>(R.id.srlv_refresh).setDivider(ExAndroid.resources().getDrawable(R.color.colorLine))
        view!!.findViewById<XListView>(R.id.srlv_refresh).setDividerHeight(ExConvert.getDip2Px(mContext, 10f))
        view!!.findViewById<XListView>(R.id.srlv_refresh).setSelector(ExAndroid.resources().getDrawable(android.R.color.transparent))
        // On a refresh, a fresh adapter replaces the old one. Load-more is enabled only when the
        // page has more than 5 items: 5 items disables it, 6 enables it.
        if (mIsRefresh == true) {
            view!!.findViewById<XListView>(R.id.srlv_refresh).setAutoLoadEnable(list.size > 5)
            view!!.findViewById<XListView>(R.id.srlv_refresh).setPullLoadEnable(list.size > 5)
            mAdapter = EventsListAdapter(mContext)
            view!!.findViewById<XListView>(R.id.srlv_refresh).setAdapter(mAdapter)
            mAdapter?.setData(list)
            mAdapter?.notifyDataSetChanged()
            mIsRefresh = false
        } else {
            // Load-more results go to the existing adapter through setData.
            mAdapter?.setData(list)
            mAdapter?.notifyDataSetChanged()
        }
        if (mIsPage) {
            // Advances only after a non-empty page, so 0 becomes 1 after the first page and the
            // next load-more asks for page 1.
            mPageNum++
            mIsPage = false
        }
    }

    private fun requestOfGetPageOfRefresh() {
        mIsRefresh = true
        // Refresh always restarts from page 0, and mIsRefresh tells loadOfEventsList to replace the
        // list rather than add to it.
        mPageNum = 0
        requestOfGetPage(WHAT_REQUEST_GET_LIST_INIT)
    }

    private fun requestOfGetPage() {
        requestOfGetPage(WHAT_REQUEST_GET_LIST)
    }

    private fun requestOfGetPage(what: Int) {
        // Marks that a page request is in flight, so the matching successful response can advance
        // mPageNum.
        mIsPage = true
        // The request sends the current page number, the id from the arguments and the current
        // search key.
        GXEventsNet.requestOfGetList(what, mPageNum, mId, mSearchOfKey, this)
    }

}
