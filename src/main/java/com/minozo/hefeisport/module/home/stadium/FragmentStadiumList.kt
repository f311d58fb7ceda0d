/*
 * Shows a paged, pull-to-refresh list of stadiums for the id passed to newInstance, narrowed by
 * the area, service, sort and keyword choices made in three drop-down panels and a search box.
 * Every change to a filter goes through requestOfGetPageOfRefresh, which resets the page to 0,
 * raises the refresh flag and sends all four filter fields to GXStadiumNet with this fragment as
 * the callback. Loading more sends the current mPageNum instead. onSuccess and onError tell a
 * first page from a later page by its request code. A failed first page shows a retry view, and a
 * failed later page shows a toast. Non-empty pages go to loadOfStadiumList, which rebuilds the
 * adapter on refresh and advances mPageNum.
 */
package com.minozo.hefeisport.module.home.stadium

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.torsano.lib.core.utils.ExAndroid
import com.torsano.lib.core.utils.ExApp
import com.torsano.lib.core.utils.ExConvert
import com.torsano.lib.core.utils.ExIs
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse
import com.minozo.hefeisport.R
import com.minozo.hefeisport.bean.StadiumInfo
import com.minozo.hefeisport.bean.response.NetHomeStadiumListResponse
import com.minozo.hefeisport.core.GXConstants
import com.minozo.hefeisport.core.GXHttp
import com.minozo.hefeisport.core.base.GXBaseFragment
import com.minozo.hefeisport.ext.checkHttpCallback
import com.minozo.hefeisport.ext.hideProgress
import com.minozo.hefeisport.ext.showNetworkError
import com.minozo.hefeisport.ext.showToast
import com.minozo.hefeisport.http.net.GXStadiumNet
import com.minozo.hefeisport.listener.OnNetworkClickListener
import com.minozo.hefeisport.module.home.stadium.adapter.StadiumListAdapter
import com.minozo.hefeisport.view.listview.XListView
import kotlinx.android.synthetic.main.fragment_stadium_list.*

/**
 * 场馆列表
 */
class FragmentStadiumList :
    GXBaseFragment(),
    View.OnClickListener,
    ExHttp.RequestCallback{

    private var mLoadOverPageNum = 1

    /** 加载更多数据 */
    private var mIsPage = false
    /** 刷新数据 */
    private var mIsRefresh = false
    /** 加载页数 */
    private var mPageNum = 0
    /** 适配器 */
    private var mAdapter: StadiumListAdapter? = null
    /** 类型值 */
    private var mId = ""


    //区域
    private var mSearchOfquyu: String = ""
    //服务
    private var mSearchOffuwu: MutableList<String> = ArrayList()
    //排序
    private var mSearchOfpaixu: String = ""
    //关键字
    private var mSearchOfKey = ""

    override fun exInitBundle() {
        super.exInitBundle()
        // An absent arguments bundle or key results in an empty string, not null.
        mId = arguments?.getString(EXTRA_ID).orEmpty()
    }

    override fun exInitLayout(): Int {
        return R.layout.fragment_stadium_list
    }

    override fun exInitViewed(view: View?, savedInstanceState: Bundle?) {
        super.exInitViewed(view, savedInstanceState)
        ll_search_quyu.setOnClickListener(this)
        ll_search_fuwu.setOnClickListener(this)
        ll_search_paixu.setOnClickListener(this)
        // Reacts only to the keyboard's search action. It returns false, so the event is not
        // marked as handled.
        et_go_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ExApp.hideSoftKeyboard(mActivity)
                    var key = et_go_search.text.toString()
                    if (ExIs.isEmpty(key)) {
                    }
                    // The typed text replaces any earlier keyword, and the list reloads from page
                    // 0 with the other filters unchanged.
                    mSearchOfKey = key
                    requestOfGetPageOfRefresh()
                }
                return false
            }
        })
        initOfView()
        initViewOfSearch()
    }

    override fun exInitAfter() {
        super.exInitAfter()
        // Uses the first-page request code, so if this first load fails, the network-error view
        // with its retry action is shown rather than a toast.
        requestOfGetPageOfRefresh()
    }

    override fun onDetach() {
        super.onDetach()
        // Through reflection, sets the support Fragment's private mChildFragmentManager field to
        // null after detach. If the field is missing or cannot be written, the error is rethrown
        // as a RuntimeException rather than ignored.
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

    // Only the three panel headers are registered with this listener. Each one opens its own
    // panel, and any other view id does nothing.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_search_quyu -> {
                showSearchOfquyu()
            }
            R.id.ll_search_fuwu -> {
                showSearchOffuwu()
            }
            R.id.ll_search_paixu -> {
                showSearchOfpaixu()
            }
            else -> {
            }
        }

    }


    private fun initViewOfSearch() {
        // Marks "all areas" and the default sort as chosen at start, which matches the empty
        // mSearchOfquyu and mSearchOfpaixu.
        updateViewOfDis(tv_dis_all)
        updateViewOfPaixu(tv_sn_zhineng)
    }

    // Closes all three panels and the dimmed background, and returns every header to grey text
    // with a down arrow. It also makes a tap on the background close the panels, and the show
    // methods rely on this reset before they highlight their own header.
    private fun hideSearch() {
        tv_sort_quyu.visibility = View.GONE
        tv_sort_service.visibility = View.GONE
        tv_sort_now.visibility = View.GONE
        v_search_bg.visibility = View.GONE
        v_search_bg.setOnClickListener {
            hideSearch()
        }
        tv_seatch_quyu.setTextColor(ExAndroid.resources().getColor(R.color.color_777777))
        iv_seatch_quyu.setImageResource(R.drawable.icon_search_down)
        tv_search_fuwu.setTextColor(ExAndroid.resources().getColor(R.color.color_777777))
        iv_search_fuwu.setImageResource(R.drawable.icon_search_down)
        tv_search_paixu.setTextColor(ExAndroid.resources().getColor(R.color.color_777777))
        iv_search_paixu.setImageResource(R.drawable.icon_search_down)
    }

    private fun showSearchOfquyu() {
        hideSearch()
        v_search_bg.visibility = View.VISIBLE
        tv_sort_quyu.visibility = View.VISIBLE
        tv_seatch_quyu.setTextColor(ExAndroid.resources().getColor(R.color.colorPrimary))
        iv_seatch_quyu.setImageResource(R.drawable.icon_search_up)
        // The listeners are set again each time the panel opens; setOnClickListener replaces the
        // earlier listener, so a tap still fires only once.
        setViewOfClick(tv_dis_all)
        setViewOfClick(tv_dis_340102)
        setViewOfClick(tv_dis_340103)
        setViewOfClick(tv_dis_340104)
        setViewOfClick(tv_dis_340111)
        setViewOfClick(tv_dis_340121)
        setViewOfClick(tv_dis_340122)
        setViewOfClick(tv_dis_340123)
        setViewOfClick(tv_dis_340124)
        setViewOfClick(tv_dis_340181)
    }

    private fun setViewOfClick(textView: TextView) {
        // A tap highlights the entry, maps its view id to the code string, copies the entry's
        // label into the area header, reloads from page 0 and closes the panel. Any id not listed
        // falls back to "", the same as "all".
        textView.setOnClickListener {
            updateViewOfDis(textView)
            mSearchOfquyu = when (textView.id) {
                R.id.tv_dis_all -> {
                    ""
                }
                R.id.tv_dis_340102 -> {
                    "340102"
                }
                R.id.tv_dis_340103 -> {
                    "340103"
                }
                R.id.tv_dis_340104 -> {
                    "340104"
                }
                R.id.tv_dis_340111 -> {
                    "340111"
                }
                R.id.tv_dis_340121 -> {
                    "340121"
                }
                R.id.tv_dis_340122 -> {
                    "340122"
                }
                R.id.tv_dis_340123 -> {
                    "340123"
                }
                R.id.tv_dis_340124 -> {
                    "340124"
                }
                R.id.tv_dis_340181 -> {
                    "340181"
                }
                else -> {
                    ""
                }
            }
            tv_seatch_quyu.text = textView.text
            requestOfGetPageOfRefresh()
            hideSearch()
        }
    }

    // Resets all ten area entries to the default colour with no drawable, then gives only the
    // chosen one the primary colour and a check icon on its right. This keeps exactly one entry
    // marked.
    private fun updateViewOfDis(textView: TextView) {
        tv_dis_all.setTextColor(ExAndroid.resources().getColor(R.color.color_303030))
        tv_dis_all.setCompoundDrawables(null, null, null, null)
        tv_dis_340102.setTextColor(ExAndroid.resources().getColor(R.color.color_303030))
        tv_dis_340102.setCompoundDrawables(null, null, null, null)
        tv_dis_340103.setTextColor(ExAndroid.resources().getColor(R.color.color_303030))
        tv_dis_340103.setCompoundDrawables(null, null, null, null)
        tv_dis_340104.setTextColor(ExAndroid.resources().getColor(R.color.color_303030))
        tv_dis_340104.setCompoundDrawables(null, null, null, null)
        tv_dis_340111.setTextColor(ExAndroid.resources().getColor(R.color.color_303030))
        tv_dis_340111.setCompoundDrawables(null, null, null, null)
        tv_dis_340121.setTextColor(ExAndroid.resources().getColor(R.color.color_303030))
        tv_dis_340121.setCompoundDrawables(null, null, null, null)
        tv_dis_340122.setTextColor(ExAndroid.resources().getColor(R.color.color_303030))
        tv_dis_340122.setCompoundDrawables(null, null, null, null)
        tv_dis_340123.setTextColor(ExAndroid.resources().getColor(R.color.color_303030))
        tv_dis_340123.setCompoundDrawables(null, null, null, null)
        tv_dis_340124.setTextColor(ExAndroid.resources().getColor(R.color.color_303030))
        tv_dis_340124.setCompoundDrawables(null, null, null, null)
        tv_dis_340181.setTextColor(ExAndroid.resources().getColor(R.color.color_303030))
        tv_dis_340181.setCompoundDrawables(null, null, null, null)
        val drawablechso = mContext.resources
                .getDrawable(R.drawable.icon_search_chso)
        // setCompoundDrawables draws nothing for a drawable without bounds, so the icon is sized
        // to its own minimum width and height first.
        drawablechso.setBounds(0, 0, drawablechso.minimumWidth,
                drawablechso.minimumHeight)
        textView.setCompoundDrawables(null, null, drawablechso, null)
        textView.setTextColor(ExAndroid.resources().getColor(R.color.colorPrimary))
    }

    private fun showSearchOffuwu() {
        hideSearch()
        v_search_bg.visibility = View.VISIBLE
        tv_sort_service.visibility = View.VISIBLE
        tv_search_fuwu.setTextColor(ExAndroid.resources().getColor(R.color.colorPrimary))
        iv_search_fuwu.setImageResource(R.drawable.icon_search_up)
        // Unlike area and sort, service choices are only collected while the panel is open;
        // nothing is requested until OK is tapped.
        setViewOfFuwu(tv_tagLabelArray)
        setViewOfFuwu(tv_tagLabelArray_tingchechang)
        setViewOfFuwu(tv_tagLabelArray_shangpinshoumai)
        setViewOfFuwu(tv_tagLabelArray_wifi)
        // Reset empties the selection and redraws the tags but does not reload; the empty filter
        // is sent only after OK.
        tv_fw_reset.setOnClickListener {
            mSearchOffuwu.clear()
            updateViewOfAll()
        }
        tv_fw_ok.setOnClickListener {
            // With nothing selected, the header goes back to "服务". Otherwise the labels are joined
            // with commas and the trailing comma is removed: for ["A", "B"] the buffer holds
            // "A,B," and the header shows "A,B".
            if (ExIs.isEmpty(mSearchOffuwu)) {
                tv_search_fuwu.text = "服务"
            } else {
                var sb = StringBuffer()
                for (s in mSearchOffuwu) {
                    sb.append(s + ",")
                }
                tv_search_fuwu.text = sb.substring(0, sb.length - 1).toString()
            }
            requestOfGetPageOfRefresh()
            hideSearch()
        }

    }

    private fun setViewOfFuwu(textView: TextView) {
        textView.setOnClickListener {
            // The "all" tag clears every selection. Any other tag toggles its own label in
            // mSearchOffuwu, so the label text is the value that gets sent.
            when (textView.id) {
                R.id.tv_tagLabelArray -> {
                    mSearchOffuwu.clear()
                    updateViewOfAll()
                }
                else -> {
                    var text = textView.text.toString()
                    if (mSearchOffuwu.contains(text)) {
                        mSearchOffuwu.remove(text)
                    } else {
                        mSearchOffuwu.add(text)
                    }
                    updateViewOfAll()
                }
            }
        }
    }

    // The "all" tag looks selected exactly when mSearchOffuwu is empty, so it is highlighted again
    // once the last tag is toggled off.
    private fun updateViewOfAll() {
        if (ExIs.isEmpty(mSearchOffuwu)) {
            tv_tagLabelArray.setTextColor(ExAndroid.resources().getColor(R.color.colorPrimary))
            tv_tagLabelArray.setBackgroundResource(R.drawable.shape_stadium_search_boder_sel)
        } else {
            tv_tagLabelArray.setTextColor(ExAndroid.resources().getColor(R.color.color_333333))
            tv_tagLabelArray.setBackgroundResource(R.drawable.shape_stadium_search_boder_nor)
        }
        updateViewOfFuwu(tv_tagLabelArray_tingchechang)
        updateViewOfFuwu(tv_tagLabelArray_shangpinshoumai)
        updateViewOfFuwu(tv_tagLabelArray_wifi)
    }

    // Whether a tag is selected is decided by its current label text being in mSearchOffuwu, the
    // same key setViewOfFuwu stores.
    private fun updateViewOfFuwu(textView: TextView) {
        var text = textView.text.toString()
        if (mSearchOffuwu.contains(text)) {
            textView.setTextColor(ExAndroid.resources().getColor(R.color.colorPrimary))
            textView.setBackgroundResource(R.drawable.shape_stadium_search_boder_sel)
        } else {
            textView.setTextColor(ExAndroid.resources().getColor(R.color.color_333333))
            textView.setBackgroundResource(R.drawable.shape_stadium_search_boder_nor)
        }
    }

    private fun showSearchOfpaixu() {
        hideSearch()
        v_search_bg.visibility = View.VISIBLE
        tv_sort_now.visibility = View.VISIBLE
        tv_search_paixu.setTextColor(ExAndroid.resources().getColor(R.color.colorPrimary))
        iv_search_paixu.setImageResource(R.drawable.icon_search_up)
        setViewOfPaixu(tv_sn_zhineng)
        setViewOfPaixu(tv_sn_price_sort_1)
        setViewOfPaixu(tv_sn_price_sort_0)
    }

    private fun setViewOfPaixu(textView: TextView) {
        // Works like the area entries: highlight, map the view id to "", "1" or "0", copy the
        // label into the sort header, reload from page 0 and close the panel. Unlisted ids fall
        // back to "".
        textView.setOnClickListener {
            updateViewOfPaixu(textView)
            mSearchOfpaixu = when (textView.id) {
                R.id.tv_sn_zhineng -> {
                    ""
                }
                R.id.tv_sn_price_sort_1 -> {
                    "1"
                }
                R.id.tv_sn_price_sort_0 -> {
                    "0"
                }
                else -> {
                    ""
                }
            }
            tv_search_paixu.text = textView.text
            requestOfGetPageOfRefresh()
            hideSearch()
        }
    }

    // Puts the given drawable on the left side at a fixed 15dp square, whatever its own size.
    private fun setIconOfPaixu(textView: TextView, id: Int) {
        var drawable = mContext.resources
                .getDrawable(id)
        drawable.setBounds(0, 0, ExConvert.getDip2Px(mContext, 15f),
                ExConvert.getDip2Px(mContext, 15f))
        textView.setCompoundDrawables(drawable, null, null, null)
    }

    // First gives all three sort entries their unselected left icon and default colour. The chosen
    // entry then gets its selected left icon, the check icon on the right and the primary colour.
    // The check icon uses its minimum size, while the left icons use 15dp.
    private fun updateViewOfPaixu(textView: TextView) {
        tv_sn_zhineng.setTextColor(ExAndroid.resources().getColor(R.color.color_303030))
        setIconOfPaixu(tv_sn_zhineng, R.drawable.icon_search_jiage_def_nor)
        tv_sn_price_sort_1.setTextColor(ExAndroid.resources().getColor(R.color.color_303030))
        setIconOfPaixu(tv_sn_price_sort_1, R.drawable.icon_serach_jiage_up_nor)
        tv_sn_price_sort_0.setTextColor(ExAndroid.resources().getColor(R.color.color_303030))
        setIconOfPaixu(tv_sn_price_sort_0, R.drawable.icon_search_jiage_up_nor)
        var drawablechso = mContext.resources
                .getDrawable(R.drawable.icon_search_chso)
        drawablechso.setBounds(0, 0, drawablechso.minimumWidth,
                drawablechso.minimumHeight)
        var sel: Drawable? = null
        when (textView.id) {
            R.id.tv_sn_zhineng -> {
                sel = mContext.resources
                        .getDrawable(R.drawable.icon_search_jiage_def_sel)
            }
            R.id.tv_sn_price_sort_1 -> {
                sel = mContext.resources
                        .getDrawable(R.drawable.icon_search_jiage_down_sel)
            }
            R.id.tv_sn_price_sort_0 -> {
                sel = mContext.resources
                        .getDrawable(R.drawable.icon_search_jiage_up_sel)
            }
            else -> {

            }
        }
        sel?.setBounds(0, 0, ExConvert.getDip2Px(mContext, 15f),
                ExConvert.getDip2Px(mContext, 15f))
        // If the view id is not one of the three, sel stays null and the entry shows only the
        // check icon on the right.
        textView.setCompoundDrawables(sel, null, drawablechso, null)
        textView.setTextColor(ExAndroid.resources().getColor(R.color.colorPrimary))
    }

    // Returns early when checkHttpCallback(this) reports false, and ignores any request code other
    // than the two list codes.
    override fun onSuccess(response: ExResponse) {
        //检测callback
        if (!checkHttpCallback(this)) return
        //获取请求结果
        when (response.what) {
            WHAT_REQUEST_GET_LIST_INIT, WHAT_REQUEST_GET_LIST -> {
                hideProgress()
                // The synthetic view reference is null when the view is gone, so the reply is
                // dropped before any view is touched.
                if (srlv_refresh == null) {
                    return
                }
                // The pull-down and load-more indicators are stopped before the result is checked,
                // so they also stop when the request fails.
                onRefreshComplete()
                if (!GXHttp.isSuccess(response)) {
                    if (response.what == WHAT_REQUEST_GET_LIST_INIT) {
                        //网络错误点击时要做的事
                        showNetworkError(object : OnNetworkClickListener {
                            override fun onNetworkClick() {
                                requestOfGetPageOfRefresh()
                            }
                        })
                    } else {
                        var msg = GXHttp.errorContent(response)
                        // A later page that fails with no error text from GXHttp.errorContent
                        // shows nothing.
                        if (msg != null) {
                            showToast(msg)
                        }
                    }
                    return
                }
                // If the body has a different type, the reply is dropped without any change.
                val stadiumResponse = response.response as? NetHomeStadiumListResponse ?: return
                // An empty page after a refresh clears the rows and turns off loading more. An
                // empty later page changes nothing, and since mPageNum is not advanced, the next
                // load-more asks for the same page again.
                if (stadiumResponse.body?.dataList == null || stadiumResponse.body?.dataList!!.isEmpty()) {
                    if (mIsRefresh) {
                        srlv_refresh?.setPullLoadEnable(false)
                        srlv_refresh.setAutoLoadEnable(false)
                        mAdapter?.clear()
                        mAdapter?.notifyDataSetChanged()
                    }
                    return
                }
                loadOfStadiumList(stadiumResponse.body?.dataList!!)
            }

            else -> {
            }

        }
    }

    // Same routing as onSuccess. A null error falls to the else branch, and only a failed first
    // page shows the retry view; a failed later page just stops the indicators.
    override fun onError(error: ExError?, status: Int, message: String?) {
        if (!checkHttpCallback(this)) return
        //获取请求结果
        when (error?.what) {
            WHAT_REQUEST_GET_LIST_INIT, WHAT_REQUEST_GET_LIST -> {
                if (srlv_refresh == null) {
                    return
                }
                onRefreshComplete()
                if (error?.what == WHAT_REQUEST_GET_LIST_INIT) {
                    //网络错误点击时要做的事
                    showNetworkError(object : OnNetworkClickListener {
                        override fun onNetworkClick() {
                            requestOfGetPageOfRefresh()
                        }
                    })
                }
            }

            else -> {
            }
        }
    }


    /** 完成刷新 */
    private fun onRefreshComplete() {
        srlv_refresh.stopRefresh()
        srlv_refresh.stopLoadMore()
    }

    // Sets up the list once. Pull-down maps to a full refresh from page 0, and reaching the end
    // maps to a request for the current mPageNum with the later-page code.
    private fun initOfView() {
        // The divider is transparent until data arrives. loadOfStadiumList then switches it to
        // colorLine.
        srlv_refresh.setDivider(ExAndroid.resources().getDrawable(android.R.color.transparent));
        srlv_refresh.setDividerHeight(ExConvert.getDip2Px(mContext, 0.5f));
        srlv_refresh.setSelector(ExAndroid.resources().getDrawable(android.R.color.transparent));
        srlv_refresh.setAutoLoadEnable(true);
        srlv_refresh.setPullLoadEnable(true);
        srlv_refresh.setPullRefreshEnable(true);
        srlv_refresh.setXListViewListener(object : XListView.IXListViewListener {

            override fun onRefresh() {
                requestOfGetPageOfRefresh()
            }

            override fun onLoadMore() {
                requestOfGetPage()
            }

        })
        //监听item点击事件
        srlv_refresh.setOnItemClickListener { parent, view, position, id ->
            val index = position - 1
            if (index < 0) {
                return@setOnItemClickListener
            }
            val stadiumInfo = mAdapter?.getItem(index) as StadiumInfo? ?: return@setOnItemClickListener

            // Stadiums with the ticket booking mode open the ticket detail screen; all other modes
            // open the regular detail screen. Both get the item's stadiumItemId.
            if (stadiumInfo.bookMode != GXConstants.Sport.BookMode.BM_TICKET) {
                StadiumHomeDetailActivity.start(mActivity, stadiumInfo.stadiumItemId)
            } else {
                StadiumTicketDetailActivity.start(mActivity, stadiumInfo.stadiumItemId)
            }
        }
        mAdapter = StadiumListAdapter(mContext)
        srlv_refresh.setAdapter(mAdapter)
    }

    // Only called with pages onSuccess has found non-empty; the empty check here returns before
    // any list settings change.
    private fun loadOfStadiumList(list: List<StadiumInfo>) {
        if (ExIs.isEmpty(list)) {
            return
        }
        srlv_refresh.setDivider(ExAndroid.resources().getDrawable(R.color.colorLine));
        srlv_refresh.setDividerHeight(ExConvert.getDip2Px(mContext, 0.5f));
        srlv_refresh.setSelector(ExAndroid.resources().getDrawable(android.R.color.transparent));
        if (mIsRefresh) {
            // Loading more stays on only when the first page has more than five rows: 5 rows turn
            // it off, 6 keep it on.
            srlv_refresh.setAutoLoadEnable(list.size > 5);
            srlv_refresh.setPullLoadEnable(list.size > 5);
            // A refresh swaps in a new adapter, so the rows from the old query are dropped.
            mAdapter = StadiumListAdapter(mContext)
            srlv_refresh.setAdapter(mAdapter)
            mAdapter?.setData(list)
            mAdapter?.notifyDataSetChanged()
            mIsRefresh = false
        } else {
            // For later pages the new list is passed to the existing adapter's setData.
            mAdapter?.setData(list)
            mAdapter?.notifyDataSetChanged()
        }
        if (mIsPage) {
            mPageNum++
            mIsPage = false
        }

    }

    /** 刷新重新获取信息 */
    private fun requestOfGetPageOfRefresh() {
        // The flag and the page reset must come before the request, since loadOfStadiumList reads
        // mIsRefresh when the reply arrives and the request reads mPageNum.
        mIsRefresh = true
        mPageNum = 0
        requestOfGetPage(WHAT_REQUEST_GET_LIST_INIT)
    }

    /** 获取更多内容 */
    private fun requestOfGetPage() {
        requestOfGetPage(WHAT_REQUEST_GET_LIST)
    }

    /** 动态获取WHAT进行加载 */
    private fun requestOfGetPage(what: Int) {
        // Every request reads the current values of all filter fields, so a change made while a
        // request is pending applies only to the next one.
        mIsPage = true
        GXStadiumNet.requestOfGetStadiumList(what, mPageNum, mId,mSearchOfquyu,mSearchOfpaixu,mSearchOffuwu,mSearchOfKey, this)
    }


    companion object {

        val TAG = FragmentStadiumList::class.java.name

        /**
         * The two request codes let the callbacks tell a first-page load (retry view on failure)
         * from a load-more (toast on failure).
         */
        private val WHAT_REQUEST_GET_LIST_INIT = 0x1

        private val WHAT_REQUEST_GET_LIST = 0x2

        /**
         * The argument key is built from the class name, so newInstance and exInitBundle always
         * use the same key.
         */
        private val EXTRA_ID = TAG + "_id"


        /**
         * Stores the id in the arguments bundle, where exInitBundle reads it back into mId.
         */
        fun newInstance(id: String): FragmentStadiumList {
            val fragment = FragmentStadiumList()
            val bundle = Bundle()
            bundle.putString(EXTRA_ID, id)
            fragment.arguments = bundle
            return fragment
        }
    }


}
