/*
 * Hosts the four main tabs in a view pager and keeps a location client running that reports fixes
 * to the application. exInitView wires the tab clicks, builds the fragment list and adapter, then
 * starts location. A tab click goes through switchMainType, which stores the index in mIndex,
 * moves the pager and recolours the tab bar. Location callbacks stop the client after a successful
 * fix and hand it to GXApplication, restarting it on errors. Back needs two presses within two
 * seconds before every activity is finished.
 */
package com.minozo.hefeisport.module.common

import android.app.Activity
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.PagerAdapter
import android.view.View
import android.widget.TextView

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.core.utils.ExAndroid
import com.torsano.lib.core.utils.ExLog
import com.minozo.hefeisport.R
import com.minozo.hefeisport.core.GXApplication
import com.minozo.hefeisport.core.base.GXBaseActivity
import com.minozo.hefeisport.core.fragment.GXOperationNotNetworkFragment
import com.minozo.hefeisport.core.view.GXNavigationBar
import com.minozo.hefeisport.ext.showToast
import com.minozo.hefeisport.module.association.FragmentMainOfAssociation
import com.minozo.hefeisport.module.consult.FragmentMainOfNew
import com.minozo.hefeisport.module.home.FragmentMainOfHome
import com.minozo.hefeisport.module.user.FragmentMainOfUser
import com.minozo.hefeisport.view.GXMainViewPager

/**
 * @describe 首页
 */
class MainActivity : GXBaseActivity(), View.OnClickListener, AMapLocationListener {
    /**
     * Of the no-network callbacks only onClickRefresh acts, calling operaHide; the other three are
     * left empty.
     */
    override fun isShowNotNetworkOfOnCreate(): GXOperationNotNetworkFragment.OperaNetworkCallback {
        return object : GXOperationNotNetworkFragment.OperaNetworkCallback {

            override fun onClick() {

            }

            override fun onClickRefresh() {
                operaHide()
            }

            override fun show() {

            }

            override fun hide() {

            }
        }
    }

    override fun initNavigationBar(navigationBar: GXNavigationBar) {
        super.initNavigationBar(navigationBar)
    }

    override fun exInitBundle() {
        super.exInitBundle()
    }

    /**
     * Order matters here: initViewOfMainTab must fill mFragments before its switchMainType call
     * indexes into it, and location starts only once the tabs exist.
     */
    override fun exInitView() {
        super.exInitView()
        findViewById<TextView>(R.id.tv_main_home).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_main_consult).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_main_association).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_main_user).setOnClickListener(this)
        initViewOfMainTab()
        initOfLocation()
    }

    override fun exInitAfter() {
        super.exInitAfter()
    }

    /**
     * Maps each tab view id to its type constant; a null view or any other id matches no branch
     * and does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_main_home -> {
                switchMainType(START_MAIN_TYPE_FRAGMENT_HOME)
            }
            R.id.tv_main_consult -> {
                switchMainType(START_MAIN_TYPE_FRAGMENT_CONSULT)
            }
            R.id.tv_main_association -> {
                switchMainType(START_MAIN_TYPE_FRAGMENT_ASSOCIATION)
            }
            R.id.tv_main_user -> {
                switchMainType(START_MAIN_TYPE_FRAGMENT_ME)
            }
        }
    }

    /**
     * An open drawer is closed first. Otherwise clickTime starts at 0, so the first press always
     * shows the toast. Example: a press at t, then another at t+1500 ms, exits; a second press at
     * t+2500 ms shows the toast again and restarts the window.
     */
    override fun onBackPressed() {
        if (isDrawerLayoutOpen()) {
            closeDrawerLayout()
        } else {
            //双击退出
            if ((System.currentTimeMillis() - clickTime) > 2 * 1000) {
                clickTime = System.currentTimeMillis()
                showToast("再次点击退出")
            } else {
                // The location client is stopped and destroyed before finishAll so no further
                // callbacks arrive.
                mLocationClient?.stopLocation();
                mLocationClient?.onDestroy();
                ExActivity.finishAll()
            }
        }
    }

    /**
     * isNeedUpdate becomes true only while the application still holds 0.0 for both coordinates
     * and the incoming location is null or has non-zero latitude and longitude. Nothing in this
     * class sets it back to false, so once set, every later successful fix also broadcasts a
     * distance refresh.
     */
    override fun onLocationChanged(location: AMapLocation?) {
        ExLog.e("location---->" + location)
        if (GXApplication.instance.latitude == 0.0 && GXApplication.instance.longitude == 0.0) {
            if (location == null || location.latitude != 0.0) {
                if (location == null || location.longitude != 0.0) {
                    isNeedUpdate = true
                }
            }
        }
        if (location != null) {
            ExLog.e("errorCode---->" + location.errorCode)
            // An errorCode of 0 counts as success. The client is then stopped, so updates end
            // until something restarts it. Any other code, or a null location, restarts location
            // through startOfLocation.
            if (location.errorCode == 0) {
                mLocationClient?.stopLocation()
                mLocation = location
                ExLog.e("走了吗----》")
                GXApplication.instance.updateLocation(mLocation)
                if (isNeedUpdate) {
                    ExLog.e("刷新列表----》")
                    FragmentMainOfHome.sendRefreshDistance(applicationContext)
                }
            } else {
                startOfLocation()
            }
        } else {
            startOfLocation()
        }
    }

    /**
     * Restarts by stopping and then starting, so a new request begins from a stopped client.
     */
    private fun startOfLocation() {
        mLocationClient?.stopLocation();
        mLocationClient?.startLocation();
    }

    /**
     * Any previous client is stopped before the field is replaced. The options ask for high
     * accuracy and continuous updates every 10*1000 = 10000 ms. onLocationChanged still stops the
     * client after its first successful fix.
     */
    private fun initOfLocation() {
        mLocationClient?.stopLocation();
        mLocationClient = AMapLocationClient(getMContext())
        mLocationClient?.setLocationListener(this);
        val mLocationOption = AMapLocationClientOption()
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy // 高精度模式
        mLocationOption.isOnceLocation = false // 设置是否只定位一次
        mLocationOption.interval = 10*1000
        mLocationClient?.setLocationOption(mLocationOption);
        mLocationClient?.startLocation();
    }

    /**
     * The order of the adds sets the pager positions 0 to 3, and these must match the
     * START_MAIN_TYPE constants. With offscreenPageLimit set to the list size (4), every page
     * stays alive. Because mIndex starts at 0, the final switchMainType shows the home tab.
     */
    private fun initViewOfMainTab() {
        //设置adapter
        mFragments.add(FragmentMainOfHome.newInstance())
        mFragments.add(FragmentMainOfNew.newInstance())
        mFragments.add(FragmentMainOfAssociation.newInstance())
        mFragments.add(FragmentMainOfUser.newInstance())
        findViewById<GXMainViewPager>(R.id.vp_main_content).adapter = MyFragmentPagerAdapter(supportFragmentManager, mFragments)
        findViewById<GXMainViewPager>(R.id.vp_main_content).offscreenPageLimit = mFragments.size
        switchMainType()
    }

    /**
     * getIndex returns its argument unchanged, so a type constant is used directly as the pager
     * position.
     */
    private fun switchMainType(type: Int) {
        mIndex = getIndex(type)
        switchMainType()
    }

    private fun switchMainType() {
        findViewById<GXMainViewPager>(R.id.vp_main_content).currentItem = mIndex
        switchTab(mIndex)
    }

    /**
     * Every tab is first reset to the grey colour and its normal icon, then only the selected one
     * gets colorPrimary and its alternate icon. setBounds is required because setCompoundDrawables
     * draws with the drawable's existing bounds. mCurFragment comes from mIndex while the
     * highlight comes from position; both callers pass mIndex, so they agree. An unknown position
     * leaves all four tabs grey.
     */
    private fun switchTab(position: Int) {
        mCurFragment = mFragments[mIndex]
        findViewById<TextView>(R.id.tv_main_home).setTextColor(ExAndroid.resources().getColor(R.color.color_a8afb5))
        findViewById<TextView>(R.id.tv_main_consult).setTextColor(ExAndroid.resources().getColor(R.color.color_a8afb5))
        findViewById<TextView>(R.id.tv_main_association).setTextColor(ExAndroid.resources().getColor(R.color.color_a8afb5))
        findViewById<TextView>(R.id.tv_main_user).setTextColor(ExAndroid.resources().getColor(R.color.color_a8afb5))
        val tabHomeDrawable = getMContext().resources.getDrawable(R.drawable.sy)
        tabHomeDrawable.setBounds(0, 0, tabHomeDrawable.minimumWidth, tabHomeDrawable.minimumHeight)
        findViewById<TextView>(R.id.tv_main_home).setCompoundDrawables(null, tabHomeDrawable, null, null)
        val tabDrawableOfConsult = getMContext().resources.getDrawable(R.drawable.zx)
        tabDrawableOfConsult.setBounds(0, 0, tabDrawableOfConsult.minimumWidth, tabDrawableOfConsult.minimumHeight)
        findViewById<TextView>(R.id.tv_main_consult).setCompoundDrawables(null, tabDrawableOfConsult, null, null)
        val tabDrawableOfAssociation = getMContext().resources.getDrawable(R.drawable.xh)
        tabDrawableOfAssociation.setBounds(0, 0, tabDrawableOfAssociation.minimumWidth, tabDrawableOfAssociation.minimumHeight)
        findViewById<TextView>(R.id.tv_main_association).setCompoundDrawables(null, tabDrawableOfAssociation, null, null)
        val tabDrawableOfMe = getMContext().resources.getDrawable(R.drawable.wd)
        tabDrawableOfMe.setBounds(0, 0, tabDrawableOfMe.minimumWidth, tabDrawableOfMe.minimumHeight)
        findViewById<TextView>(R.id.tv_main_user).setCompoundDrawables(null, tabDrawableOfMe, null, null)
        when (position) {
            START_MAIN_TYPE_FRAGMENT_HOME -> {
                findViewById<TextView>(R.id.tv_main_home).setTextColor(ExAndroid.resources().getColor(R.color.colorPrimary))
                val tabHomeDrawable = getMContext().resources.getDrawable(R.drawable.sys)
                tabHomeDrawable.setBounds(0, 0, tabHomeDrawable.minimumWidth, tabHomeDrawable.minimumHeight)
                findViewById<TextView>(R.id.tv_main_home).setCompoundDrawables(null, tabHomeDrawable, null, null)
            }
            START_MAIN_TYPE_FRAGMENT_CONSULT -> {
                findViewById<TextView>(R.id.tv_main_consult).setTextColor(ExAndroid.resources().getColor(R.color.colorPrimary))
                val tabDrawableOfConsult = getMContext().resources.getDrawable(R.drawable.zxs)
                tabDrawableOfConsult.setBounds(0, 0, tabDrawableOfConsult.minimumWidth, tabDrawableOfConsult.minimumHeight)
                findViewById<TextView>(R.id.tv_main_consult).setCompoundDrawables(null, tabDrawableOfConsult, null, null)
            }
            START_MAIN_TYPE_FRAGMENT_ASSOCIATION -> {
                findViewById<TextView>(R.id.tv_main_association).setTextColor(ExAndroid.resources().getColor(R.color.colorPrimary))
                val tabDrawableOfAssociation = getMContext().resources.getDrawable(R.drawable.xhs)
                tabDrawableOfAssociation.setBounds(0, 0, tabDrawableOfAssociation.minimumWidth, tabDrawableOfAssociation.minimumHeight)
                findViewById<TextView>(R.id.tv_main_association).setCompoundDrawables(null, tabDrawableOfAssociation, null, null)
            }
            START_MAIN_TYPE_FRAGMENT_ME -> {
                findViewById<TextView>(R.id.tv_main_user).setTextColor(ExAndroid.resources().getColor(R.color.colorPrimary))
                val tabDrawableOfMe = getMContext().resources.getDrawable(R.drawable.wds)
                tabDrawableOfMe.setBounds(0, 0, tabDrawableOfMe.minimumWidth, tabDrawableOfMe.minimumHeight)
                findViewById<TextView>(R.id.tv_main_user).setCompoundDrawables(null, tabDrawableOfMe, null, null)
            }
            else -> {
            }
        }
    }

    /**
     * Goes through performClick, so the consult tab switches along the same onClick path as a user
     * tap.
     */
    fun switchOfConsult() {//切换到咨询菜单
        findViewById<TextView>(R.id.tv_main_consult).performClick()
    }

    /**
     * The type constants double as pager indices (0 to 3). The extra keys are built by appending
     * to TAG, and start always launches with an empty bundle.
     */
    companion object {
        val TAG = "com.minozo.hefeisport.module.common.MainActivity"
        val START_MAIN_TYPE_FRAGMENT_HOME = 0//首页
        val START_MAIN_TYPE_FRAGMENT_CONSULT = 1//资讯
        val START_MAIN_TYPE_FRAGMENT_ASSOCIATION = 2//协会
        val START_MAIN_TYPE_FRAGMENT_ME = 3//我的
        val EXTRA_INDEX = TAG + "index"
        val EXTRA_BUNDLE = TAG + "bundle"
        fun start(activity: Activity) {
            val bundle = Bundle()
            ExActivity.start(activity, MainActivity::class.java, bundle)
        }
    }

    override fun exInitLayout(): Int {
        return R.layout.activity_main
    }

    override fun onInterceptGXNavigationBar(): Boolean {
        return true
    }

    private fun getIndex(type: Int): Int {
        return type
    }

    /**
     * Returns the fragment instances built in initViewOfMainTab instead of creating new ones per
     * position.
     */
    private class MyFragmentPagerAdapter(fm: FragmentManager, private val mTabList: List<Fragment>) : FragmentPagerAdapter(fm) {

        /**
         * Returns the prebuilt instance for the position; the position must be in 0 until
         * mTabList.size.
         */
        override fun getItem(position: Int): Fragment {
            return mTabList[position]
        }

        override fun getCount(): Int {
            return mTabList.size
        }

        /**
         * POSITION_NONE makes the pager treat every item as gone whenever notifyDataSetChanged is
         * called, so it rebuilds all pages.
         */
        override fun getItemPosition(`object`: Any): Int {
            return PagerAdapter.POSITION_NONE
        }

    }

    /**
     * Created in initOfLocation and stopped and destroyed when the user exits with the back
     * button.
     */
    private var mLocationClient: AMapLocationClient? = null
    /**
     * Holds the last fix with errorCode 0, which is the same object passed to updateLocation.
     */
    private var mLocation: AMapLocation? = null
    /**
     * Tab fragments kept in pager order and shared with the adapter as its list.
     */
    private val mFragments = ArrayList<Fragment>()
    /**
     * Currently selected page; it starts at 0, which is the home tab.
     */
    private var mIndex: Int = 0
    private var mCurFragment: Fragment? = null
    private var mFragmentManager: FragmentManager? = null
    /**
     * Set only by onLocationChanged when the application has no stored coordinates; it decides
     * whether a successful fix also triggers sendRefreshDistance.
     */
    var isNeedUpdate = false
    /**
     * Time in ms of the last back press that showed the exit toast; 0 until the first press.
     */
    private var clickTime: Long = 0
}
