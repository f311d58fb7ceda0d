/*
 * Builds the shared screen frame for activities. On creation it puts the subclass layout into a
 * container with a hidden navigation bar, may wrap that in a drawer with a left fragment, and sets
 * the result as the content view. Hook methods for the bar, the drawer and the offline check all
 * opt out by default. Overlays for no network, no content and failed network hide the user view
 * and show one fragment in the container, held in mOperationFragment until operaHide brings the
 * view back. After onDestroy, mIsDestroy blocks every overlay change.
 */
package com.minozo.hefeisport.core.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.support.v4.widget.DrawerLayout
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.torsano.lib.core.ExBaseActivity
import com.torsano.lib.core.utils.ExIs
import com.minozo.hefeisport.R
import com.minozo.hefeisport.core.base.ible.IGXBaseAFMethod
import com.minozo.hefeisport.core.fragment.GXOperationFailNetworkFragment
import com.minozo.hefeisport.core.fragment.GXOperationNotNetworkFragment
import com.minozo.hefeisport.core.view.GXNavigationBar

import kotlin.jvm.JvmOverloads

open class GXBaseActivity : ExBaseActivity(), IGXBaseAFMethod {
    /**
     * Both are set in exInterceptOnCreateBefore, so they must not be read before creation starts;
     * mContext is the application context, which the network check uses.
     */
    lateinit var mActivity: Activity
    lateinit var mContext: Context

    /**
     * The JVM name is changed so this function does not clash with the getter generated for the
     * property.
     */
    @JvmName("mActivityOf") fun getMActivity() = mActivity

    @JvmName("mContextOf") fun getMContext() = mContext

    /**
     * The subclass layout. It is hidden while an overlay is shown, because both sit in
     * gx_container.
     */
    private var mUserView: View? = null
    var mNavigationBar: GXNavigationBar? = null

    var mIsWindowFocus = false
    var mIsDestroy = false

    private var mFragmentDrawerMainLeft: GXBaseFragment? = null
    private var mDrawerLayout: DrawerLayout? = null
    private var mFlDrawerMainLeft: FrameLayout? = null

    /**
     * Holds at most one overlay; each opera call replaces it and operaHide clears it.
     */
    private var mOperationFragment: GXBaseOperationFragment? = null
    override fun exMessage(what: Int, msg: Message) {
    }

    override fun exSaveInstanceState(savedInstanceState: Bundle?) {
    }

    /**
     * Assigned before super so that later creation steps, such as the network check, can use them.
     */
    override fun exInterceptOnCreateBefore(savedInstanceState: Bundle?): Boolean {
        mActivity = this
        mContext = applicationContext
        return super.exInterceptOnCreateBefore(savedInstanceState)
    }

    override fun exInterceptOnCreateAfter(savedInstanceState: Bundle?): Boolean {
        return super.exInterceptOnCreateAfter(savedInstanceState)
    }

    override fun exInterceptInitLayout(): Boolean {
        // The theme is set here, ahead of the inflation in exCreateInitLayout, so the inflated
        // views pick it up.
        setTheme(R.style.AppTheme)
        return super.exInterceptInitLayout()
    }

    override fun exCreateInitLayout() {
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mUserView = inflater.inflate(exInitLayout(), null)
        val contentView = inflater.inflate(R.layout.layout_container_base, null)
        val bar = contentView.findViewById(R.id.gx_navigation) as GXNavigationBar
        val container = contentView.findViewById(R.id.gx_container) as FrameLayout
        // The bar starts hidden; only showNavigationBar makes it visible, and only if
        // onInterceptGXNavigationBar returns false.
        bar.visibility = View.GONE
        container.addView(mUserView)

        // get navigation bar
        if (!onInterceptGXNavigationBar())
            initNavigationBar(bar)

        // wrap the content in a drawer with a left menu
        if (!onInterceptDrawerMainLeft()) {
            // In the drawer path, the whole bar-plus-container view is nested inside
            // gx_container_content.
            val vDrawer = inflater.inflate(R.layout.layout_container_drawer, null)
            val mainLeft = vDrawer.findViewById(R.id.gx_main_left) as FrameLayout
            val content = vDrawer.findViewById(R.id.gx_container_content) as FrameLayout
            content.addView(contentView)
            mFragmentDrawerMainLeft = onCreateDrawerMainLeft()
            // With no left fragment the drawer is still set as content, but mDrawerLayout stays
            // null, so the open, close and isOpen helpers do nothing.
            if (mFragmentDrawerMainLeft != null) {
                supportFragmentManager.beginTransaction()
                        .add(R.id.gx_main_left, mFragmentDrawerMainLeft!!)
                        .commitAllowingStateLoss()
                // Assumes the root of layout_container_drawer is a DrawerLayout.
                initDrawerMainLeft(vDrawer as DrawerLayout, mainLeft)

                vDrawer.addDrawerListener(object : DrawerLayout.DrawerListener {
                    override fun onDrawerStateChanged(newState: Int) {
                    }

                    // With width 600 and slideOffset 0.5, the content shifts 300 px and the menu
                    // padding is 600*0.382*0.5 = 114.6, truncated to 114; at full open the padding
                    // reaches 0.
                    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                        val offset = drawerView.width * slideOffset
                        content.translationX = offset

                        // shrink the left padding of the menu as the drawer opens
                        mainLeft.setPadding((drawerView.width * 0.382 * (1 - slideOffset)).toInt(),
                                0, 0, 0)
                    }

                    override fun onDrawerClosed(drawerView: View) {
                    }

                    override fun onDrawerOpened(drawerView: View) {
                    }

                })
            }

            setContentView(vDrawer)
        } else {
            setContentView(contentView)
        }

        // check net work of create
        val operaNetworkCallback: GXOperationNotNetworkFragment.OperaNetworkCallback? = isShowNotNetworkOfOnCreate()
        // The default callback is null, which skips the check; the overlay appears only when a
        // callback is given and the device is offline.
        if (operaNetworkCallback != null) {
            if (!ExIs.isConnected(mContext)) {
                operaShowNotNetwork(operaNetworkCallback)
            }
        }
    }

    override fun exCreateInitStep() {
        super.exCreateInitStep()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        mIsDestroy = true
        super.onDestroy()
    }

    /**
     * Finishes directly without calling super, so an open drawer is not closed first.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        mIsWindowFocus = hasFocus
        super.onWindowFocusChanged(hasFocus)
    }

    /**
     * Returning true skips initNavigationBar and makes show/hide return early; subclasses return
     * false to use the bar.
     */
    override fun onInterceptGXNavigationBar(): Boolean {
        return true
    }

    override fun initNavigationBar(navigationBar: GXNavigationBar) {
        mNavigationBar = navigationBar
        // The left icon routes through onBackPressed, which here finishes the activity.
        mNavigationBar?.ivLeft?.setOnClickListener {
            onBackPressed()
        }
        showNavigationBar()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun isShowNotNetworkOfOnCreate(): GXOperationNotNetworkFragment.OperaNetworkCallback? {
        return null
    }

    /**
     * Returning true skips the drawer wrapper entirely.
     */
    open fun onInterceptDrawerMainLeft(): Boolean {
        return true
    }

    open fun onCreateDrawerMainLeft(): GXBaseFragment? {
        return null
    }

    fun initDrawerMainLeft(drawerLayout: DrawerLayout, mainLeft: FrameLayout) {
        mDrawerLayout = drawerLayout
        mFlDrawerMainLeft = mainLeft
    }

    fun getDrawerLayout(): DrawerLayout? {
        return mDrawerLayout
    }

    fun getDrawerOfUserLeft(): GXBaseFragment? {
        return mFragmentDrawerMainLeft
    }

    fun openDrawerLayout() {
        if (mDrawerLayout != null)
            // Opens or closes the left frame only when a drawer fragment was attached.
            mDrawerLayout?.openDrawer(mFlDrawerMainLeft!!)
    }

    fun closeDrawerLayout() {
        if (mDrawerLayout != null)
            mDrawerLayout?.closeDrawer(mFlDrawerMainLeft!!)
    }

    fun isDrawerLayoutOpen(): Boolean {
        // Gives false when no drawer was set up.
        return mDrawerLayout?.isDrawerOpen(mFlDrawerMainLeft!!) ?: false
    }

    fun hideNavigationBar() {
        if (onInterceptGXNavigationBar())
            return

        mNavigationBar?.visibility = View.GONE
    }

    fun showNavigationBar() {
        if (onInterceptGXNavigationBar())
            return

        mNavigationBar?.visibility = View.VISIBLE
    }

    fun operaIsShow() = mOperationFragment != null

    fun operaShowNotNetwork(callback: GXOperationNotNetworkFragment.OperaNetworkCallback) {
        if (mIsDestroy) return
        // Hides the user view first so that only the overlay shows in the shared container.
        mUserView?.visibility = View.GONE

        // The current overlay is passed in and the result replaces it, keeping a single overlay
        // reference.
        mOperationFragment = GXOperation.getOperation(GXOperation.TYPE_NOT_NETWORK, supportFragmentManager, mOperationFragment)
        if (mOperationFragment is GXOperationNotNetworkFragment)
            (mOperationFragment as GXOperationNotNetworkFragment).setOperaCallback(callback)
        GXOperation.showOperaFragment(R.id.gx_container, supportFragmentManager, mOperationFragment)
    }

    fun operaShowNoContent() {
        if (mIsDestroy)
            return

        mUserView?.visibility = View.GONE

        mOperationFragment = GXOperation.getOperation(GXOperation.TYPE_NOT_CONTENT, supportFragmentManager, mOperationFragment)
        GXOperation.showOperaFragment(R.id.gx_container, supportFragmentManager, mOperationFragment)
    }

    fun operaShowFailNetwork(callback: GXOperationFailNetworkFragment.OperaNetworkCallback) {
        if (mIsDestroy)
            return

        mUserView?.visibility = View.GONE

        mOperationFragment = GXOperation.getOperation(GXOperation.TYPE_FAIL_NETWORK, supportFragmentManager, mOperationFragment)
        if (mOperationFragment is GXOperationFailNetworkFragment)
            (mOperationFragment as GXOperationFailNetworkFragment).setOperaCallback(callback)
        GXOperation.showOperaFragment(R.id.gx_container, supportFragmentManager, mOperationFragment)
    }

    @JvmOverloads
    fun operaHide(isInit: Boolean = true) {
        if (mIsDestroy)
            return

        // Only a GONE view is made visible again; one that is INVISIBLE stays as it is.
        if (mUserView != null && mUserView!!.visibility == View.GONE)
            mUserView!!.visibility = View.VISIBLE

        if (mOperationFragment != null) {
            GXOperation.hideOperaFragment(supportFragmentManager, mOperationFragment)
            mOperationFragment = null
        }
        if (isInit)
            exCreateInitStep()
    }
}
