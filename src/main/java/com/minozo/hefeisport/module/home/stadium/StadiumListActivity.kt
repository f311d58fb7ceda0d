/*
 * Shows the stadium list as tabs, one per category fetched from the server, and opens on the
 * category whose code was passed to start. exInitBundle stores that code in mCode, and exInitAfter
 * issues the category request. The reply comes back through onSuccess or onError, which tell
 * requests apart by WHAT_REQUEST_GET_ICON_LIST. On a good reply, initViewOfIconList puts a fixed
 * "精品" tab first and then adds one FragmentStadiumList tab per category. Any failure hides the
 * progress and shows a network error whose retry sends the same request again.
 */
package com.minozo.hefeisport.module.home.stadium

import android.app.Activity
import android.os.Bundle
import android.view.View

import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse
import com.minozo.hefeisport.R
import com.minozo.hefeisport.bean.IconInfo
import com.minozo.hefeisport.bean.response.NetHomeIconListResponse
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

class StadiumListActivity : GXBaseActivity(), ExHttp.RequestCallback {
    companion object {
        private val TAG = StadiumListActivity::class.java.name
        fun getTAG(): String {
            return TAG
        }

        /**
         * Request tag that onSuccess and onError match on to route the reply back to the icon-list
         * branch.
         */
        private val WHAT_REQUEST_GET_ICON_LIST = 1

        /**
         * Extra key built from the class name, so start and exInitBundle must both use this
         * constant to agree.
         */
        private val EXTRA_CODE = "${TAG}_tag"

        /**
         * A null code matches only a category whose own code is null; if nothing matches, the
         * screen opens on the "精品" tab.
         */
        fun start(activity: Activity, code: String?) {
            val bundle = Bundle().apply {
                putString(EXTRA_CODE, code)
            }
            ExActivity.start(activity, StadiumListActivity::class.java, bundle)
        }
    }

    private var mCode: String? = null

    override fun isShowNotNetworkOfOnCreate(): GXOperationNotNetworkFragment.OperaNetworkCallback {
        return object : GXOperationNotNetworkFragment.OperaNetworkCallback {
            override fun show() {

            }

            override fun hide() {

            }

            override fun onClick() {

            }

            /**
             * Refresh from the no-network panel only hides the panel; it does not send the
             * category request again.
             */
            override fun onClickRefresh() {
                operaHide()
            }
        }
    }

    override fun initNavigationBar(navigationBar: GXNavigationBar) {
        super.initNavigationBar(navigationBar)

        navigationBar.setTitle("场馆列表")
        navigationBar.ivLeft.visibility = View.VISIBLE
    }

    /**
     * 对页面初始化参数进行初始化
     */
    override fun exInitBundle() {
        super.exInitBundle()

        // mCode stays null when the extra is absent.
        mCode = intent.getStringExtra(EXTRA_CODE)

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

        requestOfGetIconList()
    }

    override fun onSuccess(response: ExResponse) {
        // Returns before touching any views when checkHttpCallback reports false.
        if (!checkHttpCallback()) return

        when (response.what) {
            WHAT_REQUEST_GET_ICON_LIST -> { //加载场馆列表图标
                hideProgress()

                // A reply that GXHttp rejects gets the same handling as a transport error: the
                // error view, with a retry that sends the request again.
                if (!GXHttp.isSuccess(response)) {
                    showNetworkError(object : OnNetworkClickListener {
                        override fun onNetworkClick() {
                            requestOfGetIconList()
                        }

                    })
                    return
                }

                val result = response.response
                if (result is NetHomeIconListResponse) {
                    // A missing body returns with no error shown, and a reply of another type is
                    // ignored; in both cases the progress has already been hidden above.
                    val page = result.body ?: return

                    val list = page.dataList
                    initViewOfIconList(list)
                }

            }
        }
    }

    override fun onError(error: ExError?, status: Int, message: String?) {
        if (!checkHttpCallback()) return

        when (error?.what) {
            WHAT_REQUEST_GET_ICON_LIST -> { //加载场馆列表图标
                hideProgress()

                showNetworkError(object : OnNetworkClickListener {
                    override fun onNetworkClick() {
                        requestOfGetIconList()
                    }
                })
            }
        }
    }

    /**
     * Example: codes [A, B, C] with mCode = B give the tabs [精品, A, B, C]; B is the second
     * category, so id = 2, which is B's tab position. If several codes match, the last one wins.
     */
    private fun initViewOfIconList(result: List<IconInfo>) {
        var index = 0
        var id = 0

        val list = mutableListOf<GXTabLayout.TabItem>().apply {
            val fragment1 = FragmentStadiumList.newInstance("")
            add(GXTabLayout.TabItem("精品", fragment1))

            // 第一个标签为"精品"，因此分类标签的下标从1开始
            result.forEach {
                index++
                if (mCode == it.code) {
                    id = index
                }

                val title = it.codeName
                val iconId = it.code
                val fragment = FragmentStadiumList.newInstance(iconId)

                add(GXTabLayout.TabItem(title, fragment))
            }
        }

        (findViewById(R.id.tab_layout_main) as GXTabLayout).initTabLayoutOfStadiumList(supportFragmentManager, list, id)
    }

    /**
     * The progress shown here is hidden in both the success and the error branches of the reply.
     */
    private fun requestOfGetIconList() {
        showProgress()
        GXStadiumNet.requestOfGetCategoryList(WHAT_REQUEST_GET_ICON_LIST, this)
    }

    override fun exInitLayout(): Int {
        return R.layout.activity_h_stadium_list
    }

    override fun onInterceptGXNavigationBar(): Boolean {
        return false
    }

}
