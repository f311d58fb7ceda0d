/*
 * Lets the user choose a booking date for one stadium item, with one tab per date the server
 * reports as bookable. start passes the item id and an optional preselected date, which
 * exInitBundle reads into mId and mSelect. exInitAfter then requests the item detail for mId. On
 * success, each BookInfo becomes a FragmentTicketChooseList tab titled with its date and remaining
 * count, and the tab whose date equals mSelect is selected. A failed request, or a reply without a
 * body or without allowBookingNo, shows a network error whose retry sends the request again.
 */
package com.minozo.hefeisport.module.home.stadium

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.View

import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse
import com.minozo.hefeisport.R
import com.minozo.hefeisport.bean.BookInfo
import com.minozo.hefeisport.bean.response.NetStadiumItemResponse
import com.minozo.hefeisport.core.GXHttp
import com.minozo.hefeisport.core.base.GXBaseActivity
import com.minozo.hefeisport.core.fragment.GXOperationNotNetworkFragment
import com.minozo.hefeisport.core.view.GXNavigationBar
import com.minozo.hefeisport.ext.checkHttpCallback
import com.minozo.hefeisport.ext.hideProgress
import com.minozo.hefeisport.ext.showNetworkError
import com.minozo.hefeisport.ext.showProgress
import com.minozo.hefeisport.http.net.GXStadiumNet
import com.minozo.hefeisport.listener.OnNetworkClickListener
import com.minozo.hefeisport.view.GXTabLayout

class StadiumTicketChooseActivity : GXBaseActivity(), ExHttp.RequestCallback {
    companion object {
        private val TAG = StadiumTicketChooseActivity::class.java.name
        fun getTAG(): String {
            return TAG
        }

        private val WHAT_REQUEST_GET_ITEM_DETAIL = 1

        /**
         * Extra keys are derived from the class name, so start and exInitBundle must use these
         * same constants.
         */
        private val EXTRA_ID = "${TAG}_id"
        private val EXTRA_SELECT = "${TAG}_select"

        /**
         * select has to equal a BookInfo.date string exactly to preselect that tab; null or an
         * unmatched value opens the first date.
         */
        fun start(activity: Activity, stadiumItemId: String, select: String?) {
            val bundle = Bundle().apply {
                putString(EXTRA_ID, stadiumItemId)
                putString(EXTRA_SELECT, select)
            }
            ExActivity.start(activity, StadiumTicketChooseActivity::class.java, bundle)
        }
    }

    /**
     * Both default to empty strings, so a missing extra never leaves them null; an empty mSelect
     * only matches an empty date.
     */
    private var mId = ""
    private var mSelect = ""

    override fun isShowNotNetworkOfOnCreate(): GXOperationNotNetworkFragment.OperaNetworkCallback {
        return object : GXOperationNotNetworkFragment.OperaNetworkCallback {
            override fun show() {

            }

            override fun hide() {

            }

            override fun onClick() {

            }

            /**
             * Refresh only hides the no-network panel and does not send the detail request again.
             */
            override fun onClickRefresh() {
                operaHide()
            }
        }
    }

    override fun initNavigationBar(navigationBar: GXNavigationBar) {
        super.initNavigationBar(navigationBar)

        navigationBar.setTitle("运动合肥")
        navigationBar.ivLeft.visibility = View.VISIBLE
    }

    /**
     * 对页面初始化参数进行初始化
     */
    override fun exInitBundle() {
        super.exInitBundle()

        // The safe call on intent together with ?: keeps the empty default whenever the intent or
        // the extra is missing.
        mId = intent?.getStringExtra(EXTRA_ID) ?: ""
        mSelect = intent?.getStringExtra(EXTRA_SELECT) ?: ""
    }

    /**
     * 对页面的View视图进行初始化
     */
    override fun exInitView() {
        super.exInitView()
    }

    /**
     * View初始操作
     */
    override fun exInitAfter() {
        super.exInitAfter()

        requestOfGetItemDetail()
    }

    override fun onSuccess(response: ExResponse) {
        if (!checkHttpCallback()) return

        when (response.what) {
            // The progress is hidden first, so every branch below, including the error view,
            // leaves no spinner showing.
            WHAT_REQUEST_GET_ITEM_DETAIL -> { //加载场馆可预订信息
                hideProgress()

                if (!GXHttp.isSuccess(response)) {
                    showNetworkError(object : OnNetworkClickListener {
                        override fun onNetworkClick() {
                            requestOfGetItemDetail()
                        }

                    })
                    return
                }

                val result = response.response
                if (result is NetStadiumItemResponse) {
                    // Unlike the stadium list screen, which returns silently, a missing body or a
                    // null allowBookingNo here is shown as an error with a retry.
                    if (result.body == null || result.body?.allowBookingNo == null) {
                        showNetworkError(object : OnNetworkClickListener {
                            override fun onNetworkClick() {
                                requestOfGetItemDetail()
                            }

                        })
                    } else {
                        // An empty list still reaches initViewOfDetail, which then builds a tab
                        // layout with no tabs and id 0.
                        val list = result.body?.allowBookingNo
                        if (list != null) {
                            initViewOfDetail(list)
                        }
                    }
                }


            }
        }
    }

    override fun onError(error: ExError?, status: Int, message: String?) {
        if (!checkHttpCallback()) return

        // A null error gives a null what, which matches no branch, so nothing is done.
        when (error?.what) {
            WHAT_REQUEST_GET_ITEM_DETAIL -> { //加载场馆可预订信息
                hideProgress()
                showNetworkError(object : OnNetworkClickListener {
                    override fun onNetworkClick() {
                        requestOfGetItemDetail()
                    }
                })
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initViewOfDetail(result: List<BookInfo>) {
        var index = 0
        var id = 0

        val list = mutableListOf<GXTabLayout.TabItem>().apply {
            result.forEach {
                index++
                if (mSelect == it.date) {
                    // index - 1 is used because, unlike the list screen, there is no leading fixed
                    // tab and tab positions start at 0.
                    id = index - 1
                }

                val title = getTabOfTitle(it)
                // Each tab's fragment receives the stadium item id and its own date, so every
                // fragment loads only that date's tickets.
                val fragment = FragmentTicketChooseList.newInstance(mId, it.date)

                add(GXTabLayout.TabItem(title, fragment))
            }
        }

        (findViewById(R.id.tab_layout_main) as GXTabLayout).initTabLayoutOfStadiumChooseList(supportFragmentManager, list, id)
    }

    private fun getTabOfTitle(result: BookInfo): String {
        // Produces a two-line title: the date, then "剩余N场" with N taken from result.count, for
        // example "<date>\n剩余3场".
        return "${result.date}\n剩余${result.count}场"

    }

    private fun requestOfGetItemDetail() {
        // The progress shown here is hidden on both the success and the error path.
        showProgress()
        // mId is sent as it is, even when the extra was missing and it is still the empty default.
        GXStadiumNet.requestOfGetItemDetail(WHAT_REQUEST_GET_ITEM_DETAIL, mId, this)
    }

    override fun exInitLayout(): Int {
        return R.layout.activity_h_stadium_ticket_choose
    }

    override fun onInterceptGXNavigationBar(): Boolean {
        return false
    }


}
