/*
 * Shows a paged, pull-to-refresh list of community sports facilities that can be filtered by
 * district and by facility type. All four requests go through GXCommonNet with this activity as
 * the callback, and the what code on each reply or error picks the branch in onSuccess or onError.
 * The list state lives in mIsRefresh, mIsPage and mPageNum: a refresh resets the page to 0, each
 * request marks a page as in flight, and a reply with data adds rows and advances the page.
 * Choosing a district or type in the dialogs stores its code and starts a new refresh, so the
 * filters go out with every later page.
 */
package com.minozo.hefeisport.module.home.facility

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView

import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.core.utils.ExAndroid
import com.torsano.lib.core.utils.ExConvert
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse
import com.minozo.hefeisport.R
import com.minozo.hefeisport.bean.FCityInfo
import com.minozo.hefeisport.bean.FacilityInfo
import com.minozo.hefeisport.bean.response.NetCommonCityListResponse
import com.minozo.hefeisport.bean.response.NetCommonOpenListResponse
import com.minozo.hefeisport.bean.response.NetCommonTypeListResponse
import com.minozo.hefeisport.core.GXHttp
import com.minozo.hefeisport.core.base.GXBaseActivity
import com.minozo.hefeisport.core.fragment.GXOperationNotNetworkFragment
import com.minozo.hefeisport.core.view.GXNavigationBar
import com.minozo.hefeisport.dialog.DialogOfFacilityCity
import com.minozo.hefeisport.dialog.DialogOfFacilityType
import com.minozo.hefeisport.ext.checkHttpCallback
import com.minozo.hefeisport.ext.hideProgress
import com.minozo.hefeisport.ext.showNetworkError
import com.minozo.hefeisport.ext.showProgress
import com.minozo.hefeisport.ext.showToast
import com.minozo.hefeisport.http.net.GXCommonNet
import com.minozo.hefeisport.listener.OnNetworkClickListener
import com.minozo.hefeisport.module.home.facility.adapter.FacilityListAdapter
import com.minozo.hefeisport.view.listview.XListView

class FacilityListActivity : GXBaseActivity(), View.OnClickListener, ExHttp.RequestCallback {
    private var mAdapter: FacilityListAdapter? = null
    private var mIsRefresh: Boolean = false
    private var mIsPage: Boolean = false
    private var mPageNum: Int = 0
    private var mLoadOverPageNum: Int = 1
    /**
     * These stay empty until the user picks a district or a type. Their current values are sent
     * with every page request.
     */
    private var mSearchDistrict = ""
    private var mSearchType = ""


    /**
     * The only action wired here is operaHide, run when the refresh on the no-network screen is
     * tapped. The other callbacks do nothing.
     */
    override fun isShowNotNetworkOfOnCreate(): GXOperationNotNetworkFragment.OperaNetworkCallback {
        return object : GXOperationNotNetworkFragment.OperaNetworkCallback {
            override fun onClickRefresh() {
                operaHide()
            }

            override fun hide() {
            }

            override fun show() {
            }

            override fun onClick() {
            }
        }
    }
    override fun initNavigationBar(navigationBar: GXNavigationBar) {
        super.initNavigationBar(navigationBar)
        navigationBar.setTitle("合肥市社区体育设施")

        navigationBar.ivLeft.visibility = View.VISIBLE
    }
    override fun exInitBundle() {
        super.exInitBundle()
    }

    override fun exInitView() {
        super.exInitView()
        findViewById<LinearLayout>(R.id.ll_search_quyu).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_search_fuwu).setOnClickListener(this)
        initOfView()
    }

    /**
     * Starts the first load as a refresh, so mPageNum begins at 0 and the reply goes through the
     * INIT branch.
     */
    override fun exInitAfter() {
        super.exInitAfter()
        requestOfGetPageOfRefresh()
    }

    /**
     * Each filter header first fetches its option list. The dialog opens only when that reply
     * arrives in onSuccess.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_search_quyu -> requestOfGetPlaceCityList()
            R.id.ll_search_fuwu -> requestOfGetPlaceTypeList()

            else -> {
            }
        }
    }

    override fun onSuccess(response: ExResponse) {
        // Replies are dropped entirely when checkHttpCallback returns false.
        if (!checkHttpCallback()) return

        when (response.getWhat()) {
            WHAT_REQUEST_GET_LIST_INIT, WHAT_REQUEST_GET_LIST -> {
                hideProgress()
                // Stops here if the list view is not in the current layout, since everything below
                // touches it.
                if (findViewById<View>(R.id.srlv_refresh) == null) return
                // A load-more reply that comes back after a refresh was sent belongs to the old list.
                if (response.getWhat() == WHAT_REQUEST_GET_LIST && mIsRefresh) return
                onRefreshComplete()
                // A failed first page shows the retry screen, which runs the refresh again. A
                // failed later page only shows the server's error text when there is some.
                // mIsRefresh is left as it was, so after a failed refresh, load-more replies keep
                // being dropped until a refresh succeeds.
                if (!GXHttp.isSuccess(response)) {
                    if (response.getWhat() == WHAT_REQUEST_GET_LIST_INIT) {
                        showNetworkError(object : OnNetworkClickListener {
                            override fun onNetworkClick() {
                                requestOfGetPageOfRefresh()
                            }
                        })

                    } else {
                        val errorContent = GXHttp.errorContent(response)
                        if (errorContent != null)
                            showToast(errorContent)
                    }
                    return
                }

                if (response.response is NetCommonOpenListResponse) {
                    val netResponse = response.response as NetCommonOpenListResponse

                    // Empty or missing data ends the list. After a refresh the rows are cleared
                    // and further loading is turned off. After a load-more nothing changes and
                    // mPageNum is not advanced, so the next pull asks for the same page again.
                    if (netResponse.body?.dataList == null || netResponse.body?.dataList!!.isEmpty()) {
                        if (mIsRefresh) {
                            findViewById<XListView>(R.id.srlv_refresh)?.setPullLoadEnable(false)
                            findViewById<XListView>(R.id.srlv_refresh).setAutoLoadEnable(false)
                            mAdapter?.clear()
                            mAdapter?.notifyDataSetChanged()
                        }
                        return
                    }
                    loadOfFacilityList(netResponse.body.dataList)
                }
            }

            WHAT_REQUEST_GET_LIST_CITY ->
            {
                hideProgress()
                if (!GXHttp.isSuccess(response)) {
                    val errorContent = GXHttp.errorContent(response)
                    if (errorContent != null)
                        showToast(errorContent)
                    return
                } else {
                    if (response.response !is NetCommonCityListResponse) return

                    val responseCity = response.response as NetCommonCityListResponse

                    if (responseCity.body == null) return

                    // keep only the Hefei city entry
                    val cityList = ArrayList<FCityInfo>()
                    for (info in responseCity.body!!) {
                        if (info.code == "340100")
                            cityList.add(info)
                    }

                    // The dialog gets the current district code as its preselected value. In the
                    // click handler, the tag under R.id.wheelItem holds the chosen district code,
                    // which is searched for across the districts of every kept city.
                    DialogOfFacilityCity.show(mActivity, cityList, mSearchDistrict,
                            object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    val id = v.getTag(R.id.wheelItem) as String
                                    for (info in cityList) {
                                        for (district in info.districtVO) {
                                            if (district.code == id) {
                                                findViewById<TextView>(R.id.tv_seatch_quyu)?.text = district.name
                                                mSearchDistrict = district.code
                                            }
                                        }
                                    }
                                    // The refresh runs even when no district matched the tag. In
                                    // that case it reloads with the old filter.
                                    requestOfGetPageOfRefresh()
                                }
                            })
                }
            }
            WHAT_REQUEST_GET_LIST_TYPE ->
            {
                hideProgress()
                if (!GXHttp.isSuccess(response)) {
                    val errorContent = GXHttp.errorContent(response)
                    if (errorContent != null)
                        showToast(errorContent)
                    return
                } else {
                    if (response.response !is NetCommonTypeListResponse
                    ) return

                    val netResponse = response.response as NetCommonTypeListResponse

                    if (netResponse.body == null) return

                    DialogOfFacilityType.show(mActivity, netResponse.body!!, mSearchType,
                            object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    // The chosen type id comes from the same wheelItem tag. The
                                    // label and mSearchType change only when an id matches, and
                                    // the list then reloads from page 0 either way.
                                    val id = v.getTag(R.id.wheelItem) as String
                                    for (info in netResponse.body!!) {
                                        if (info.id == id) {
                                            findViewById<TextView>(R.id.tv_search_fuwu)?.text = info.name
                                            mSearchType = info.id
                                        }
                                    }
                                    requestOfGetPageOfRefresh()
                                }
                            })
                }
            }

            else -> {
            }
        }
    }

    override fun onError(error: ExError?, status: Int, message: String?) {
        if (!checkHttpCallback()) return
        // These are transport errors. A failed first page shows the retry screen, a failed later
        // page only stops the spinners, and the filter requests just hide the progress dialog.
        // mPageNum is unchanged, so a retry asks for the same page.
        when (error?.what) {
            WHAT_REQUEST_GET_LIST_INIT, WHAT_REQUEST_GET_LIST -> {
                if (findViewById<View>(R.id.srlv_refresh) == null) return
                onRefreshComplete()
                if (error?.what == WHAT_REQUEST_GET_LIST_INIT) {
                    showNetworkError(object : OnNetworkClickListener {
                        override fun onNetworkClick() {
                            requestOfGetPageOfRefresh()
                        }
                    })
                }
                return

            }
            WHAT_REQUEST_GET_LIST_CITY -> hideProgress()

            WHAT_REQUEST_GET_LIST_TYPE -> hideProgress()
            else -> {
            }
        }
    }
    companion object {
        val TAG = "com.minozo.hefeisport.module.home.facility.FacilityListActivity"

        /**
         * These codes tell the shared callbacks which request a reply belongs to. INIT marks a
         * refresh from page 0 and LIST marks a load-more.
         */
        private val WHAT_REQUEST_GET_LIST_INIT = 0x1
        private val WHAT_REQUEST_GET_LIST = 0x2
        private val WHAT_REQUEST_GET_LIST_CITY = 0x3
        private val WHAT_REQUEST_GET_LIST_TYPE = 0x4

        /**
         * Opens the activity with an empty bundle, and this class reads no extras.
         */
        fun start(activity: Activity) {
            val activityBundle = Bundle()
            ExActivity.start(activity, FacilityListActivity::class.java, activityBundle)

        }
    }

    private fun initOfView() {
        // Starting divider is transparent and 0.5dp; loadOfFacilityList replaces it once data
        // arrives.
        findViewById<XListView>(R.id.srlv_refresh).setDivider(ExAndroid.resources().getDrawable(android.R.color.transparent))
        findViewById<XListView>(R.id.srlv_refresh).setDividerHeight(ExConvert.getDip2Px(mContext, 0.5f))
        findViewById<XListView>(R.id.srlv_refresh).setSelector(ExAndroid.resources().getDrawable(android.R.color.transparent))
        // Both pull directions start enabled. A refresh reply later turns load-more on or off
        // depending on the size of the page.
        findViewById<XListView>(R.id.srlv_refresh).setAutoLoadEnable(true)
        findViewById<XListView>(R.id.srlv_refresh).setPullLoadEnable(true)
        findViewById<XListView>(R.id.srlv_refresh).setPullRefreshEnable(true)
        findViewById<XListView>(R.id.srlv_refresh).setXListViewListener(object : XListView.IXListViewListener {
            override fun onRefresh() {
                requestOfGetPageOfRefresh()
            }

            override fun onLoadMore() {
                requestOfGetPage()
            }
        })
        findViewById<XListView>(R.id.srlv_refresh).onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            val index = position - 1
            if (index < 0) return@OnItemClickListener
            if (mAdapter == null) return@OnItemClickListener

            val facility = mAdapter!!.getItem(index) ?: return@OnItemClickListener

        }

        // This first adapter is replaced on every successful refresh in loadOfFacilityList.
        mAdapter = FacilityListAdapter(mContext)
        findViewById<XListView>(R.id.srlv_refresh).setAdapter(mAdapter)
    }


    /**
     * Called on every list reply or error, so whichever spinner is showing stops.
     */
    private fun onRefreshComplete() {
        findViewById<XListView>(R.id.srlv_refresh).stopRefresh()
        findViewById<XListView>(R.id.srlv_refresh).stopLoadMore()
    }
    /**
     * Applies a non-empty page. After a refresh, a fresh adapter replaces the old one and drops
     * the previous rows. Load-more then stays on only when the page has more than 5 entries: 6
     * rows enable it and 5 disable it. Other pages are merged into the current adapter, which
     * skips ids it already holds.
     */
    private fun loadOfFacilityList(listData: List<FacilityInfo>) {
        findViewById<XListView>(R.id.srlv_refresh).setVisibility(View.VISIBLE)
        findViewById<XListView>(R.id.srlv_refresh).setDivider(ExAndroid.resources().getDrawable(R.color.colorLine))
        findViewById<XListView>(R.id.srlv_refresh).setDividerHeight(ExConvert.getDip2Px(mContext, 1f))
        findViewById<XListView>(R.id.srlv_refresh).setSelector(ExAndroid.resources().getDrawable(android.R.color.transparent))
        if (mIsRefresh) {
            findViewById<XListView>(R.id.srlv_refresh).setAutoLoadEnable(listData.size > 5)
            findViewById<XListView>(R.id.srlv_refresh).setPullLoadEnable(listData.size > 5)
            mAdapter = FacilityListAdapter(mContext)
            findViewById<XListView>(R.id.srlv_refresh).setAdapter(mAdapter)
            mAdapter?.setData(listData)
            mAdapter?.notifyDataSetChanged()
            mIsRefresh = false
        } else {
            mAdapter?.setData(listData)
            mAdapter?.notifyDataSetChanged()
        }

        // Every request sets mIsPage, so each successful page advances the counter once. A refresh
        // loads page 0 and leaves mPageNum at 1, and the next load-more asks for page 1.
        if (mIsPage) {
            mPageNum++
            mIsPage = false
        }
    }


    /**
     * Resetting mPageNum before sending makes the request ask for page 0. Setting mIsRefresh also
     * makes onSuccess ignore any load-more reply still in flight.
     */
    private fun requestOfGetPageOfRefresh() {
        mIsRefresh = true
        mPageNum = 0
        requestOfGetPage(WHAT_REQUEST_GET_LIST_INIT)
    }

    /**
     * Load-more uses the current mPageNum, which the previous successful page has already
     * advanced.
     */
    private fun requestOfGetPage() {
        requestOfGetPage(WHAT_REQUEST_GET_LIST)
    }


    /**
     * Sends the current page number together with both filter values.
     */
    private fun requestOfGetPage(what: Int) {
        mIsPage = true
        GXCommonNet.requestOfGetPlaceOpenList(what, mPageNum, mSearchDistrict, mSearchType, this)
    }


    /**
     * Shows a progress dialog that both onSuccess and onError hide for this request code.
     */
    private fun requestOfGetPlaceCityList() {
        showProgress()
        GXCommonNet.requestOfGetPlaceCityList(WHAT_REQUEST_GET_LIST_CITY, this)
    }

    private fun requestOfGetPlaceTypeList() {
        showProgress()
        GXCommonNet.requestOfGetPlaceTypeList(WHAT_REQUEST_GET_LIST_TYPE, this)
    }

    override fun exInitLayout(): Int {
        return R.layout.activity_h_facility_list
    }
    override fun onInterceptGXNavigationBar(): Boolean {
        return false
    }
}
