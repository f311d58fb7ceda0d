/*
 * Shows the details of one event order, which arrives as a JSON string. start stores the JSON
 * under a key built from the class name. exInitBundle reads it back, converts it with GXConvert
 * into an EventMatchInfo kept in mItem, and finishes the activity if that gives null. exInitView
 * then passes mItem to initViewOfDetail, which fills the image, event, order and contact views and
 * shows empty text wherever a field is null.
 */
package com.minozo.hefeisport.module.user.events

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.View

import com.torsano.lib.core.utils.ExActivity
import com.minozo.hefeisport.R
import com.minozo.hefeisport.bean.EventMatchInfo
import com.minozo.hefeisport.core.base.GXBaseActivity
import com.minozo.hefeisport.core.fragment.GXOperationNotNetworkFragment
import com.minozo.hefeisport.core.view.GXNavigationBar
import com.minozo.hefeisport.ext.formatOfPrice
import com.minozo.hefeisport.ext.formatOfyMd
import com.minozo.hefeisport.ext.formatOfyMdHm
import com.minozo.hefeisport.ext.loadImage
import com.minozo.hefeisport.http.GXConvert
import kotlinx.android.synthetic.main.activity_user_events_detail.*

class EventsUserDetailActivity : GXBaseActivity() {

    companion object {
        val TAG: String = EventsUserDetailActivity::class.java.name
        /**
         * Prefixing the key with the fully qualified class name keeps it apart from other extras
         * in the same Intent.
         */
        private val EXTRA_JSON_INFO = "${TAG}_jsonInfo"

        /**
         * Callers pass the order already serialized to JSON, and the string is stored without
         * checks. A value that converts to null closes the screen once it opens.
         */
        fun start(activity: Activity,
                  jsonInfo: String) {

            val bundle = Bundle()
            bundle.putString(EXTRA_JSON_INFO, jsonInfo)
            ExActivity.start(activity, EventsUserDetailActivity::class.java, bundle)
        }
    }

    override fun isShowNotNetworkOfOnCreate(): GXOperationNotNetworkFragment.OperaNetworkCallback {
        return object : GXOperationNotNetworkFragment.OperaNetworkCallback {

            override fun show() {
            }

            override fun hide() {
            }

            override fun onClick() {
            }

            override fun onClickRefresh() {

                operaHide()

            }

        }
    }

    override fun onInterceptGXNavigationBar(): Boolean = false

    override fun initNavigationBar(navigationBar: GXNavigationBar) {
        super.initNavigationBar(navigationBar)
        navigationBar.apply {
            setTitle("订单详情")
            ivLeft.visibility = View.VISIBLE
        }
    }

    override fun exInitLayout(): Int {

        return R.layout.activity_user_events_detail

    }

    override fun exInitBundle() {
        super.exInitBundle()
        mJsonInfo = intent?.getStringExtra(EXTRA_JSON_INFO) ?: ""
        // A missing extra leaves mJsonInfo empty. If parsing yields null, the screen closes, but
        // finish() only schedules closing, so later init steps may still run. initViewOfDetail
        // returns early on null for that case.
        mItem = GXConvert.getString2Cls(mJsonInfo, EventMatchInfo::class.java)
        if (mItem==null){
            finish()
        }

    }

    override fun exInitView() {
        super.exInitView()


        initViewOfDetail(mItem)
    }

    override fun exInitAfter() {
        super.exInitAfter()


    }

    private var mJsonInfo: String = ""


    /** -- 初始化View, 订单详情 -- */

    private var mItem: EventMatchInfo? = null
    // The lint suppression covers the text below, which is built by string templates instead of
    // resources.
    @SuppressLint("SetTextI18n")
    private fun initViewOfDetail(result: EventMatchInfo?) {
        if (result == null) {
            return
        }
        iv_image.loadImage(result.matchInfo.backgroundHref)

        tv_name.text = result.matchName ?: ""
        // The type label is always cleared, and no field of result is shown there.
        tv_type.text = ""

        tv_info_name.text = (result.subjectName
                ?: "")
        // Dates appear as "start-end". A missing end still keeps the dash, so a start of
        // 2020-01-01 alone shows "2020-01-01-".
        tv_info_time.text = "${result.matchInfo.startTime?.formatOfyMd() ?: ""}-${result.matchInfo.endTime?.formatOfyMd() ?: ""}"
        tv_info_value.text = "\uffe5${result.expenses?.formatOfPrice() ?: ""}"

        tv_order_no.text = result.orderNo ?: ""
        tv_order_time.text = result.createdTime.formatOfyMdHm() ?: ""

        tv_user_name.text = result.name ?: ""
        tv_user_phone.text = result.phone ?: ""


    }


}
