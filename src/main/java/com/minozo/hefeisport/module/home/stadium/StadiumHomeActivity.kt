/*
 * Shows the page of one stadium whose id arrives in the launch Intent. exInitAfter sends the
 * detail request with a progress indicator. The result comes back through the
 * ExHttp.RequestCallback methods, which match the request code, hide the progress, and then either
 * bind the body through initViewOfDetail or show a network-error view whose retry sends the same
 * request again. The bound page fills the header, rating, distance, address and phone, and lists
 * the stadium's items. Tapping an item opens a screen chosen by its book mode.
 */
package com.minozo.hefeisport.module.home.stadium

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.core.utils.ExAndroid
import com.torsano.lib.core.utils.ExApp
import com.torsano.lib.core.utils.ExConvert
import com.torsano.lib.core.utils.ExIs
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse
import com.hedgehog.ratingbar.RatingBar
import com.minozo.hefeisport.R
import com.minozo.hefeisport.bean.response.NetStadiumInfoDetailResponse
import com.minozo.hefeisport.core.GXConstants
import com.minozo.hefeisport.core.GXHttp
import com.minozo.hefeisport.core.base.GXBaseActivity
import com.minozo.hefeisport.core.fragment.GXOperationNotNetworkFragment
import com.minozo.hefeisport.core.view.GXNavigationBar
import com.minozo.hefeisport.ext.checkHttpCallback
import com.minozo.hefeisport.ext.formatOfKM
import com.minozo.hefeisport.ext.hideProgress
import com.minozo.hefeisport.ext.loadImage
import com.minozo.hefeisport.ext.showNetworkError
import com.minozo.hefeisport.ext.showProgress
import com.minozo.hefeisport.http.net.GXStadiumNet
import com.minozo.hefeisport.listener.OnNetworkClickListener
import com.minozo.hefeisport.module.home.stadium.adapter.StadiumHomePlaceListAdapter

class StadiumHomeActivity : GXBaseActivity(), ExHttp.RequestCallback {
    /**
     * Left empty when the extra is missing, and the request is still sent with that empty id.
     */
    private var mId: String = ""

    override fun exInitLayout(): Int = R.layout.activity_h_stadium_home_info

    override fun onInterceptGXNavigationBar(): Boolean = false

    /**
     * Only onClickRefresh does anything, by calling operaHide. show, hide and onClick do nothing.
     */
    override fun isShowNotNetworkOfOnCreate(): GXOperationNotNetworkFragment.OperaNetworkCallback {
        return object : GXOperationNotNetworkFragment.OperaNetworkCallback {
            override fun show() {}
            override fun hide() {}

            override fun onClickRefresh() {
                operaHide()
            }
            override fun onClick() {}
        }
    }

    override fun initNavigationBar(navigationBar: GXNavigationBar) {
        super.initNavigationBar(navigationBar)
        navigationBar.setTitle("场馆主页")
        navigationBar.ivLeft.visibility = View.VISIBLE
    }

    override fun exInitBundle() {
        super.exInitBundle()
        mId = intent?.getStringExtra(EXTRA_ID) ?: ""
    }

    override fun exInitView() {
        super.exInitView()
    }

    override fun exInitAfter() {
        super.exInitAfter()
        // The request uses mId, so it depends on exInitBundle having already run.
        requestOfGetItemDetail()
    }

    override fun onSuccess(response: ExResponse) {
        // When checkHttpCallback reports false, the method returns before anything else, including
        // hiding the progress.
        if (!checkHttpCallback(this)) {
            return
        }
        // Only the detail request code is handled; responses with any other code are ignored.
        when (response.what) {
            WHAT_REQUEST_GET_ITEM_DETAIL -> {
                hideProgress(this)
                // The retry calls requestOfGetItemDetail, which shows the progress again before
                // resending.
                if (!GXHttp.isSuccess(response)) {
                    showNetworkError(this, object : OnNetworkClickListener {
                        override fun onNetworkClick() {
                            requestOfGetItemDetail()
                        }
                    })
                    return
                }
                // A response of any other type hides the progress but binds nothing and shows no
                // error.
                if (response.response is NetStadiumInfoDetailResponse) {
                    val result = response.response as NetStadiumInfoDetailResponse
                    // A successful response without a body is treated like a failed request.
                    if (result.body == null) {
                        showNetworkError(this, object : OnNetworkClickListener {
                            override fun onNetworkClick() {
                                requestOfGetItemDetail()
                            }
                        })
                        return
                    }
                    initViewOfDetail(result.body)

                }
            }
        }
    }

    override fun onError(error: ExError?, status: Int, message: String?) {
        if (!checkHttpCallback(this)) {
            return
        }
        // A null error matches no branch, so in that case the progress is not hidden.
        when (error?.what) {
            WHAT_REQUEST_GET_ITEM_DETAIL -> {
                hideProgress(this)
                showNetworkError(this, object : OnNetworkClickListener {
                    override fun onNetworkClick() {
                        requestOfGetItemDetail()
                    }
                })
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initViewOfDetail(result: NetStadiumInfoDetailResponse) {
        // Only the first slide image is loaded; an empty list leaves the image view untouched.
        if (!ExIs.isEmpty(result.stadium.slideImageList)) {
            val image = findViewById<ImageView>(R.id.iv_image)
            image.loadImage(result.stadium.slideImageList!![0].imageUrl)

        }

        findViewById<TextView>(R.id.tv_title).text = result.stadium.stadiumName
            ?: ""
        findViewById<RatingBar>(R.id.ratingbar).star = result.stadium.grade?.toFloat() ?: 0f
        // For example, a grade of 4.5 shows "4.5分", and a null grade shows "0分".
        findViewById<TextView>(R.id.tv_grade_value).text = "${result.stadium.grade ?: 0}分"

        // Uses the same 10x15 dp bounds as the list rows, set before attaching so that the icon
        // draws.
        val distanceDrawable = mContext.resources.getDrawable(R.drawable.icon_dingwei_grey)
        distanceDrawable.setBounds(0, 0, ExConvert.getDip2Px(mContext, 10f), ExConvert.getDip2Px(mContext, 15f))
        findViewById<TextView>(R.id.tv_distance).setCompoundDrawables(distanceDrawable, null, null, null)
        findViewById<TextView>(R.id.tv_distance).text = result.distance?.let { formatOfKM(it) } ?: ""

        findViewById<TextView>(R.id.tv_address).text = result.stadium.address ?: ""
        findViewById<LinearLayout>(R.id.ll_go_address).setOnClickListener {
        }

        findViewById<TextView>(R.id.tv_call_phone).text = result.stadium.telephone ?: ""
        findViewById<LinearLayout>(R.id.ll_go_call).setOnClickListener {
            // Dialing happens only when a telephone number exists; an empty string is still passed
            // on.
            if (result.stadium.telephone != null) {
                ExApp.callPhone(mActivity, result.stadium.telephone!!)
            }
        }

        // A null item list gives the label "全部（0）".
        findViewById<TextView>(R.id.tv_all_num).text = "全部（${result.stadiumItems?.size ?: 0}）"

        val list = result.stadiumItems
        if (!ExIs.isEmpty(list)) {
            findViewById<ListView>(R.id.lv_content).visibility = View.VISIBLE

            // A new adapter is built on each bind and filled from the response's item list.
            val adapter = StadiumHomePlaceListAdapter(mContext)
            adapter.setData(list)
            findViewById<ListView>(R.id.lv_content).adapter = adapter
            // The tap handler reads the response list directly at the clicked position.
            findViewById<ListView>(R.id.lv_content).setOnItemClickListener { _, _, position, _ ->
                val info = list[position]
                // Book mode 2 opens the ticket page, any other mode the item detail page
                when(info.bookMode) {
                    GXConstants.Sport.BookMode.BM_TICKET -> StadiumTicketDetailActivity.start(mActivity, info.id)
                    else -> StadiumHomeDetailActivity.start(mActivity, info.id)
                }
            }
            // Measures the rows to size the ListView, so this call has to come after the adapter
            // is attached.
            ExAndroid.setListViewHeightBasedOnChildren(findViewById<ListView>(R.id.lv_content))
        }
    }

    private fun requestOfGetItemDetail() {
        // Progress is shown before every send, including retries, and both callbacks hide it.
        showProgress(this)
        GXStadiumNet.requestOfGetInfoDetail(WHAT_REQUEST_GET_ITEM_DETAIL, mId, this)
    }

    companion object {
        val TAG = StadiumHomeActivity::class.java.name

        /**
         * Prefixed with the class name so that the extra key stays distinct from other screens'
         * keys.
         */
        private val EXTRA_ID = TAG + "_id"

        /**
         * Request code sent with the request and matched against response.what and error.what.
         */
        private val WHAT_REQUEST_GET_ITEM_DETAIL = 0x01

        /**
         * Stores the id under EXTRA_ID, the key that exInitBundle reads back.
         */
        fun start(activity: Activity, stadiumId: String) {
            val bundle = Bundle()
            bundle.putString(EXTRA_ID, stadiumId)
            ExActivity.start(activity, StadiumHomeActivity::class.java, bundle)
        }
    }
}
