/*
 * Shows a static about screen from activity_about, with a navigation bar titled 关于我们 and its left
 * back icon made visible. Tapping the phone text view dials whatever number that view displays,
 * through ExApp.callPhone. In the no-network callback only refresh does anything, and it hides the
 * overlay. start launches the screen with an empty bundle.
 */
package com.minozo.hefeisport.module.common

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.core.utils.ExApp
import com.minozo.hefeisport.R
import com.minozo.hefeisport.core.base.GXBaseActivity
import com.minozo.hefeisport.core.fragment.GXOperationNotNetworkFragment
import com.minozo.hefeisport.core.view.GXNavigationBar

/**
 * 关于我们
 */
class AboutActivity : GXBaseActivity() {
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

        navigationBar.setTitle("关于我们")
        navigationBar.getIvLeft().setVisibility(View.VISIBLE)

    }

    override fun exInitBundle() {
        super.exInitBundle()
    }

    override fun exInitView() {
        super.exInitView()

        findViewById<TextView>(R.id.tv_phone).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The number is read from the view at tap time, so changing the layout's text
                // changes what is dialed.
                ExApp.callPhone(getMActivity(), findViewById<TextView>(R.id.tv_phone).text.toString())
            }
        })

    }

    override fun exInitAfter() {
        super.exInitAfter()
    }

    override fun exInitLayout(): Int {
        return R.layout.activity_about
    }

    override fun onInterceptGXNavigationBar(): Boolean {
        return false
    }

    companion object {

        val TAG = AboutActivity::class.java.name

        fun start(activity: Activity) {
            val bundle = Bundle()
            // No extras are needed, so the bundle stays empty.
            ExActivity.start(activity, AboutActivity::class.java, bundle)
        }
    }

}
