/*
 * The home screen. When its views are ready it wires the click targets and a four-page banner of
 * local images. After setup it starts four network requests, each tagged with a WHAT_REQUEST_ code
 * and using this fragment as the callback. onSuccess and onError route each reply by that code,
 * and a good payload fills its own view: the icon grid, the scrolling article titles or the
 * stadium list. Other code can ask for a reload through the two broadcast actions in the companion
 * object, which onReceive handles. Most navigation first calls checkLoginOfToLogin and does
 * nothing more when it returns false.
 */
package com.minozo.hefeisport.module.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.widget.ImageView

import com.torsano.lib.core.ible.IExReceive
import com.torsano.lib.core.utils.ExAndroid
import com.torsano.lib.core.utils.ExIs
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse
import com.paradoxie.autoscrolltextview.VerticalTextview
import com.minozo.hefeisport.R
import com.minozo.hefeisport.bean.ArticleInfo
import com.minozo.hefeisport.bean.IconInfo
import com.minozo.hefeisport.bean.StadiumInfo
import com.minozo.hefeisport.bean.response.NetArticleListResponse
import com.minozo.hefeisport.bean.response.NetHomeIconListResponse
import com.minozo.hefeisport.bean.response.NetHomeIsShowDialogResponse
import com.minozo.hefeisport.bean.response.NetHomeStadiumListResponse
import com.minozo.hefeisport.core.GXConstants
import com.minozo.hefeisport.core.GXHttp
import com.minozo.hefeisport.core.base.GXBaseFragment
import com.minozo.hefeisport.core.view.GXNavigationBar
import com.minozo.hefeisport.dialog.DialogOfConfirm
import com.minozo.hefeisport.ext.checkHttpCallback
import com.minozo.hefeisport.ext.checkLoginOfToLogin
import com.minozo.hefeisport.ext.hideProgress
import com.minozo.hefeisport.ext.showProgress
import com.minozo.hefeisport.ext.showToast
import com.minozo.hefeisport.http.net.GXArticleNet
import com.minozo.hefeisport.http.net.GXHomeNet
import com.minozo.hefeisport.module.common.LookWebViewActivity
import com.minozo.hefeisport.module.common.MainActivity
import com.minozo.hefeisport.module.consult.NewLookActivity
import com.minozo.hefeisport.module.home.adapter.HomeStadiumListAdapter
import com.minozo.hefeisport.module.home.events.EventsListActivity
import com.minozo.hefeisport.module.home.facility.FacilityListActivity
import com.minozo.hefeisport.module.home.stadium.StadiumHomeDetailActivity
import com.minozo.hefeisport.module.home.stadium.StadiumListActivity
import com.minozo.hefeisport.module.home.stadium.StadiumTicketDetailActivity
import com.minozo.hefeisport.module.home.swimTrain.SwimTrainActivity
import kotlinx.android.synthetic.main.fragment_main_home.*

/**
 * 首页
 */
class FragmentMainOfHome : GXBaseFragment(), IExReceive, View.OnClickListener, ExHttp.RequestCallback {

    override fun onInterceptGXNavigationBar(): Boolean {
        return false
    }

    // The base setup runs first; then the title is set to the app name, replacing any title the
    // base class set.
    override fun initNavigationBar(navigationBar: GXNavigationBar) {
        super.initNavigationBar(navigationBar)
        //设置title
        navigationBar.setTitle(R.string.app_name_android)
    }

    // Views in this layout are reached through the kotlinx synthetic properties used below, such
    // as banner_top, text, ril_content and lv_main_content.
    override fun exInitLayout(): Int {
        return R.layout.fragment_main_home
    }

    // Passes this fragment, which implements IExReceive, to exInitIEx; onInitReceive and onReceive
    // below are that interface's methods.
    override fun exInitBundle() {
        super.exInitBundle()
        exInitIEx(this)
    }

    // The listeners are attached after the base call, once the synthetic views exist. Every one of
    // the ten targets shares onClick, which tells them apart by view id. The banner needs no
    // network data, so it is set up here instead of in a response handler.
    override fun exInitViewed(view: View?, savedInstanceState: Bundle?) {
        super.exInitViewed(view, savedInstanceState)
        tv_h_chagnguanyuding.setOnClickListener(this)
        tv_h_saishixinxi.setOnClickListener(this)
        tv_h_xuexiaochangdi.setOnClickListener(this)
        tv_h_gonggongsheshi.setOnClickListener(this)
        tv_h_gongongfuwu.setOnClickListener(this)
        tv_h_jiankangguanli.setOnClickListener(this)
        tv_more_consult.setOnClickListener(this)
        iv_show_points.setOnClickListener(this)
        iv_my_points.setOnClickListener(this)
        tv_all_stadium.setOnClickListener(this)
        initViewOfBanner()

    }

    // The four requests go out one after another without waiting for replies, so replies can come
    // back in any order; onSuccess tells them apart only by their what code. Only
    // requestOfGetIconList shows the progress indicator, but every reply branch hides it.
    override fun exInitAfter() {
        super.exInitAfter()
        requestOfGetIconList()
        requestOfGetArticleList()
        requestOfGetStadiumList()
        requestOfGetIsShowDialog()

    }


    // Only these two actions reach onReceive; any action added there must also be listed here.
    override fun onInitReceive(): Array<String> {
        return arrayOf(ACTION_REFRESH, ACTION_REFRESH_DISTANCE)
    }

    // ACTION_REFRESH re-runs only requestOfGetIsShowDialog. ACTION_REFRESH_DISTANCE reloads only
    // the stadium list, so the icons and articles stay as they were. An intent with a null action
    // is ignored.
    override fun onReceive(intent: Intent) {
        if (intent.action != null) {
            when (intent.action) {
                ACTION_REFRESH -> {
                    requestOfGetIsShowDialog()
                }
                ACTION_REFRESH_DISTANCE -> {
                    requestOfGetStadiumList()
                }
            }
        }
    }

    // Reflection sets the support Fragment's private mChildFragmentManager field to null once the
    // fragment is detached. This depends on that field existing by that exact name. If the lookup
    // or the write fails, the checked exception is rethrown as a RuntimeException, so the failure
    // is not swallowed.
    override fun onDetach() {
        super.onDetach()
        //通过反射清空 mChildFragmentManager
        try {
            val childFragmentManager = Fragment::class.java.getDeclaredField("mChildFragmentManager")
            childFragmentManager.isAccessible = true
            childFragmentManager.set(this, null)

        } catch (e: NoSuchFieldException) {
            throw RuntimeException(e)
        } catch (e: IllegalAccessException) {
            throw RuntimeException(e)
        }

    }

    // The when has no subject, so each branch compares v?.id; a null view matches no branch. Every
    // branch except tv_more_consult and tv_h_jiankangguanli calls checkLoginOfToLogin first and
    // returns when it gives false. tv_h_chagnguanyuding and tv_all_stadium both open
    // StadiumListActivity with a null filter, while an icon click in initViewOfIconList passes
    // that icon's code.
    override fun onClick(v: View?) {
        when {
            //场馆预约
            v?.id == R.id.tv_h_chagnguanyuding -> {
                if (!checkLoginOfToLogin()) {
                    return
                }
                StadiumListActivity.start(mActivity, null)
            }
            //场馆列表
            v?.id == R.id.tv_all_stadium -> {
                if (!checkLoginOfToLogin()) {
                    return
                }
                StadiumListActivity.start(mActivity, null)
            }

            //积分领取
            v?.id == R.id.iv_my_points -> {
                if (!checkLoginOfToLogin()) {
                    return
                }
                showDialogOfTips()
            }

            //查看积分
            v?.id == R.id.iv_show_points -> {
                if (!checkLoginOfToLogin()) {
                    return
                }
                LookWebViewActivity.startOfGetCouponHome(mActivity)
            }

            //竞赛信息
            v?.id == R.id.tv_h_saishixinxi -> {
                if (!checkLoginOfToLogin()) {
                    return
                }
                EventsListActivity.start(mActivity)
            }

            //更多新闻
            v?.id == R.id.tv_more_consult -> {
                // This switches tabs only when the host is MainActivity; in any other host the
                // click does nothing.
                if (mActivity is MainActivity) {
                    (mActivity as MainActivity).switchOfConsult()
                }
            }

            //校园场地
            v?.id == R.id.tv_h_xuexiaochangdi -> {
                if (!checkLoginOfToLogin()) {
                    return
                }
                SwimTrainActivity.start(mActivity)
            }

            //公共设施
            v?.id == R.id.tv_h_gonggongsheshi -> {
                if (!checkLoginOfToLogin()) {
                    return
                }
                FacilityListActivity.start(mActivity)
            }

            //公共服务
            v?.id == R.id.tv_h_gongongfuwu -> {
                if (!checkLoginOfToLogin()) {
                    return
                }
                PublicServiceActivity.start(mActivity)
            }
            //健康管理
            v?.id == R.id.tv_h_jiankangguanli -> {
                HealthManagementListActivity.start(mActivity)
            }
        }
    }

    // checkHttpCallback is checked before anything else, so a false result skips all view work.
    // Every branch does the same steps: hide progress, show the server's error text as a toast if
    // there is one and stop, check the payload type before the cast, then stop silently if body or
    // dataList is null. For example, a stadium reply with a null dataList leaves the old list in
    // place.
    override fun onSuccess(response: ExResponse) {
        if (!checkHttpCallback()) return

        when (response.what) {
            WHAT_REQUEST_GET_ICON_LIST -> {
                hideProgress()

                //失败处理
                if (!GXHttp.isSuccess(response)) {
                    val error = GXHttp.errorContent(response)
                    error?.let {
                        showToast(it)
                    }
                    return
                }
                //成功处理
                if (response.response is NetHomeIconListResponse) {
                    val netResponse = response.response as NetHomeIconListResponse
                    val pageBody = netResponse.body ?: return
                    val result = pageBody.dataList ?: return
                    initViewOfIconList(result)
                }
            }
            WHAT_REQUEST_GET_ARTICLE_LIST -> {
                hideProgress()
                if (!GXHttp.isSuccess(response)) {
                    val error = GXHttp.errorContent(response)
                    error?.let {
                        showToast(it)
                    }
                    return
                }
                if (response.response is NetArticleListResponse) {
                    val netResponse = response.response as NetArticleListResponse
                    val pageBody = netResponse.body ?: return
                    val result = pageBody.dataList ?: return
                    initViewOfArticleList(result)
                }
            }
            WHAT_REQUEST_GET_STADIUM_LIST -> {
                hideProgress()
                if (!GXHttp.isSuccess(response)) {
                    val error = GXHttp.errorContent(response)
                    error?.let {
                        showToast(it)
                    }
                    return
                }
                if (response.response is NetHomeStadiumListResponse) {

                    val netResponse = response.response as NetHomeStadiumListResponse
                    val pageBody = netResponse.body ?: return
                    val result = pageBody.dataList ?: return
                    initViewOfStadiumList(result)

                }
            }
            WHAT_REQUEST_GET_IS_SHOW_DIALOG -> {
                hideProgress()
                if (!GXHttp.isSuccess(response)) {
                    val error = GXHttp.errorContent(response)
                    error?.let {
                        showToast(it)
                    }
                    return
                }
                if (response.response is NetHomeIsShowDialogResponse) {
                    val netResponse = response.response as NetHomeIsShowDialogResponse
                    val isShowDialog = netResponse.body ?: return
                    if (isShowDialog == "1") {
                    }
                }
            }
        }
    }

    // Transport errors only hide the progress indicator and show no message, unlike the failure
    // path in onSuccess. A null error gives a null what, so no branch runs.
    override fun onError(error: ExError?, status: Int, message: String?) {
        if (!checkHttpCallback()) return

        when (error?.what) {
            WHAT_REQUEST_GET_ICON_LIST -> {
                hideProgress()
            }
            WHAT_REQUEST_GET_ARTICLE_LIST -> {
                hideProgress()
            }
            WHAT_REQUEST_GET_STADIUM_LIST -> {
                hideProgress()
            }
            WHAT_REQUEST_GET_IS_SHOW_DIALOG -> {
                hideProgress()
            }
        }
    }

    // The four strings only set how many pages the banner has. The adapter below ignores them and
    // picks an image by page position, so adding a page means adding a string here and a case in
    // both position mappings.
    private fun initViewOfBanner() {
        val imagesUrl: MutableList<String> = arrayListOf()
        imagesUrl.add("0")
        imagesUrl.add("1")
        imagesUrl.add("2")
        imagesUrl.add("3")
        banner_top.setData(imagesUrl, null)
        // Positions 0 to 3 map to fixed local resources. Any other position falls back to a plain
        // color resource, so an extra page shows a flat fill instead of failing.
        banner_top.setmAdapter { _, _, view, position ->
            val imageView = view as ImageView
            val resId: Int = when (position) {
                0 -> {
                    R.drawable.bannar_one
                }
                1 -> {
                    R.drawable.ban_ydy_banner
                }
                2 -> {
                    R.drawable.yiqing
                }
                3 -> {
                    R.mipmap.ali_mini
                }
                else -> {
                    R.color.color_DDDDDD
                }
            }
            imageView.setImageResource(resId)
        }

        // The login check comes before any page opens. Pages 0 and 2 open fixed articles, page 1
        // opens the points page, and page 3 opens the other web page; any other position does
        // nothing.
        banner_top.setOnItemClickListener { _, position ->
            if (!checkLoginOfToLogin()) return@setOnItemClickListener
            when (position) {
                0 -> {
                    // The id goes to NewLookActivity in the same way an article's id does in
                    // initViewOfArticleList.
                    NewLookActivity.start(mActivity, "62c27b38a32111ea92ae9c7da3187808")
                }
                1 -> {
                    //点击跳转我的积分
                    LookWebViewActivity.startOfGetCouponHome(mActivity)
                }
                2 -> {
                    NewLookActivity.start(mActivity, "25882c0f65f611ea92ae9c7da3187808")
                }
                3 -> {
                    LookWebViewActivity.startOfAliMiniHome(mActivity)
                }

            }
        }

    }

    // Each icon view carries its IconInfo as a tag under R.id.custom_mid_icons. The shared
    // listener reads it back and passes info.code as the filter for StadiumListActivity. An empty
    // list returns early and keeps whatever icons were shown before.
    private fun initViewOfIconList(result: List<IconInfo>) {
        if (ExIs.isEmpty(result)) {
            return
        }

        ril_content.setOnClickIcon(View.OnClickListener {
            val info = it.getTag(R.id.custom_mid_icons) as IconInfo
            StadiumListActivity.start(mActivity, info.code)
        })
        ril_content.setDataIcon(result)
    }

    // Titles are copied in the same order as result, so the position the scroller reports can
    // index result directly to find the article id. The cast to ArrayList holds because
    // arrayListOf builds an ArrayList.
    private fun initViewOfArticleList(result: List<ArticleInfo>) {
        if (ExIs.isEmpty(result)) return
        val textList: MutableList<String> = arrayListOf()
        result.forEach { info ->
            textList.add(info.title)
        }
        text.setTextList(textList as ArrayList<String>)
        //设置停顿时间
        text.setTextStillTime(5000)
// 设置动画时间
        text.setAnimTime(300)
        text.setOnItemClickListener(VerticalTextview.OnItemClickListener { position ->
            val infoItem = result[position]
            NewLookActivity.start(mActivity, infoItem.id)
        })
        text.startAutoScroll()
    }

    // A new adapter is built on each call, so a distance refresh replaces the whole list rather
    // than adding to it. The click listener reads from this call's result, which matches the rows
    // the adapter was given.
    private fun initViewOfStadiumList(result: List<StadiumInfo>) {
        if (ExIs.isEmpty(result)) return
        val mAdapter = HomeStadiumListAdapter(mContext)
        mAdapter.setData(result)
        lv_main_content.adapter = mAdapter
        lv_main_content.setOnItemClickListener { _, _, position, _ ->
            val info = result[position] ?: return@setOnItemClickListener

            // Only BM_TICKET opens the ticket detail screen; every other bookMode value, including
            // null, opens the general stadium detail screen.
            when (info.bookMode) {
                GXConstants.Sport.BookMode.BM_TICKET -> {
                    StadiumTicketDetailActivity.start(mActivity, info.stadiumItemId)
                }
                else -> {
                    StadiumHomeDetailActivity.start(mActivity, info.stadiumItemId)
                }
            }

        }

        // The height is measured after the adapter is set, so it is based on the new rows.
        ExAndroid.setListViewHeightBasedOnChildren(lv_main_content)
    }

    // This is the only request that shows the progress indicator; its branches in onSuccess and
    // onError hide it again.
    private fun requestOfGetIconList() {
        showProgress()
        GXHomeNet.requestOfGetIconList(WHAT_REQUEST_GET_ICON_LIST, this)
    }

    private fun requestOfGetArticleList() {
        GXArticleNet.requestOfGetHomeList(WHAT_REQUEST_GET_ARTICLE_LIST, this)
    }

    private fun requestOfGetStadiumList() {
        GXHomeNet.requestOfGetStadiumList(WHAT_REQUEST_GET_STADIUM_LIST, this)
    }

    private fun requestOfGetIsShowDialog() {
        if (!checkLoginOfToLogin()) return
    }


    // The dialog has a fixed message and a single right button that only dismisses it. It is
    // reached from the iv_my_points click after the login check.
    private fun showDialogOfTips() {
        val mDialog = DialogOfConfirm(mActivity)
        mDialog.setContentText("活动已结束")
        mDialog.setRightText("确定")
        mDialog.setRightListener(View.OnClickListener {
            mDialog.dismiss()
        })
        mDialog.show()

    }

    // The four WHAT_REQUEST_ codes are the only link between each request and its reply branch, so
    // they must stay distinct from one another.
    companion object {
        val TAG = FragmentMainOfHome::class.java.name

        private const val WHAT_REQUEST_GET_ICON_LIST: Int = 1  //首页 icon  列表

        private const val WHAT_REQUEST_GET_ARTICLE_LIST: Int = 2  //首页 资讯 列表

        private const val WHAT_REQUEST_GET_STADIUM_LIST: Int = 3  //首页 场馆 列表

        private const val WHAT_REQUEST_GET_IS_SHOW_DIALOG: Int = 4  //首页 是否 显示弹窗 0-否，1-是


        /**
         * Action names are built from the class name, for example
         * "com.minozo.hefeisport.module.home.FragmentMainOfHome_refresh". Senders and the receiver
         * share these constants, so they always match.
         */
        private val ACTION_REFRESH = TAG + "_refresh"
        private val ACTION_REFRESH_DISTANCE = TAG + "_refresh_diatance"

        /**
         * The arguments start as an empty Bundle; nothing in the fragment reads values from it.
         */
        fun newInstance(): FragmentMainOfHome = FragmentMainOfHome().apply {
            arguments = Bundle()
        }

        /**
         * Sends ACTION_REFRESH with an empty bundle. A live instance reacts in onReceive by
         * running requestOfGetIsShowDialog again.
         */
        fun sendRefresh(context: Context) {
            val bundle = Bundle()
            ExAndroid.sendBroadcast(ACTION_REFRESH, bundle)
        }

        /**
         * Sends ACTION_REFRESH_DISTANCE with an empty bundle. A live instance reacts by asking for
         * the stadium list again, and initViewOfStadiumList then replaces the rows.
         */
        fun sendRefreshDistance(context: Context) {
            val bundle = Bundle()
            ExAndroid.sendBroadcast(ACTION_REFRESH_DISTANCE, bundle)
        }
    }


}
