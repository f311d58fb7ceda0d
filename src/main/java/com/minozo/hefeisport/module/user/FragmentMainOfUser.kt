/*
 * Shows the user-center tab, switching between the logged-in view and a go-to-login prompt, and
 * routes taps on each profile row to its activity. exInitBundle registers the fragment for
 * ACTION_REFRESH broadcasts, and exInitViewed wires the row listeners before the first render by
 * initViewOfUser. sendRefresh, onReceive and the logout reply in onSuccess all end in that same
 * render. Logout is a request tagged WHAT_REQUEST_USER_LOGIN_OUT, fired from the navigation bar's
 * right text and answered through onSuccess or onError. The navigation bar lives in a companion
 * field shared by every instance, so render calls made before initNavigationBar skip the bar.
 */
package com.minozo.hefeisport.module.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.torsano.lib.core.ible.IExReceive
import com.torsano.lib.core.utils.ExAndroid
import com.torsano.lib.core.utils.ExLog
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse
import com.minozo.hefeisport.R
import com.minozo.hefeisport.bean.response.NetUserLoginResponse
import com.minozo.hefeisport.core.GXApplication
import com.minozo.hefeisport.core.GXHttp
import com.minozo.hefeisport.core.base.GXBaseFragment
import com.minozo.hefeisport.core.view.GXNavigationBar
import com.minozo.hefeisport.ext.checkHttpCallback
import com.minozo.hefeisport.ext.checkLogin
import com.minozo.hefeisport.ext.checkLoginOfToLogin
import com.minozo.hefeisport.ext.hideProgress
import com.minozo.hefeisport.ext.showProgress
import com.minozo.hefeisport.ext.showToast
import com.minozo.hefeisport.http.net.GXUserNet
import com.minozo.hefeisport.module.common.AboutActivity
import com.minozo.hefeisport.module.login.LoginActivity
import com.minozo.hefeisport.module.user.collect.CollectUserActivity
import com.minozo.hefeisport.module.user.coupon.CouponUserActivity
import com.minozo.hefeisport.module.user.events.EventsUserActivity
import com.minozo.hefeisport.module.user.health.HealthReportUserActivity
import com.minozo.hefeisport.module.user.order.OrderUserActivity
import com.minozo.hefeisport.module.user.points.IntegralUserActivity

class FragmentMainOfUser : GXBaseFragment(), IExReceive, View.OnClickListener, ExHttp.RequestCallback {

    companion object {
        /**
         * Tags the logout request so onSuccess and onError can tell its reply apart by what.
         */
        private const val WHAT_REQUEST_USER_LOGIN_OUT: Int = 0x00
        val TAG: String = FragmentMainOfUser::class.java.name
        fun newInstance(): FragmentMainOfUser = FragmentMainOfUser().also { it.arguments = Bundle() }
        /**
         * Built from the class name plus "_refresh", so the action is specific to this class.
         */
        private val ACTION_REFRESH: String = TAG + "_refresh"

        /**
         * Null until initNavigationBar runs, and static, so the last bar set wins for all
         * instances; initViewOfUser uses ?. on it.
         */
        var navigationBars: GXNavigationBar? = null

        /**
         * The context argument is not used; the broadcast reaches receivers that listed
         * ACTION_REFRESH in onInitReceive.
         */
        fun sendRefresh(context: Context) {
            ExAndroid.sendBroadcast(ACTION_REFRESH, Bundle())
        }
    }

    override fun onInterceptGXNavigationBar(): Boolean = false

    override fun initNavigationBar(navigationBar: GXNavigationBar) {
        super.initNavigationBar(navigationBar)
        // Kept so initViewOfUser can show, label or hide the logout text later.
        navigationBars = navigationBar
        navigationBar.setTitle("个人中心")
    }

    override fun exInitLayout(): Int = R.layout.fragment_main_user

    override fun exInitBundle() {
        super.exInitBundle()
        // Passes this as the IExReceive whose onInitReceive and onReceive handle broadcasts.
        exInitIEx(this)
    }

    override fun exInitViewed(view: View?, savedInstanceState: Bundle?) {
        super.exInitViewed(view, savedInstanceState)
        // getView()!! throws if the view is absent, so this must run after the layout is inflated.
        getView()!!.findViewById<LinearLayout>(R.id.ll_user_int_points).setOnClickListener(this)
        getView()!!.findViewById<LinearLayout>(R.id.ll_user_message).setOnClickListener(this)
        getView()!!.findViewById<LinearLayout>(R.id.ll_user_collect).setOnClickListener(this)
        getView()!!.findViewById<LinearLayout>(R.id.ll_user_coupon).setOnClickListener(this)
        getView()!!.findViewById<LinearLayout>(R.id.ll_user_order).setOnClickListener(this)
        getView()!!.findViewById<LinearLayout>(R.id.ll_user_daka).setOnClickListener(this)
        getView()!!.findViewById<LinearLayout>(R.id.ll_user_events).setOnClickListener(this)
        getView()!!.findViewById<LinearLayout>(R.id.ll_user_health).setOnClickListener(this)
        getView()!!.findViewById<LinearLayout>(R.id.ll_user_about).setOnClickListener(this)

        // First render of the login state, after all listeners are set.
        initViewOfUser()
    }

    override fun exInitAfter() {
        super.exInitAfter()
    }

    override fun onDetach() {
        super.onDetach()

        // Clear the support library's child fragment manager so it is recreated on re-attach
        try {
            // Reflection on the private field; if the field is missing or inaccessible, the
            // exception is rethrown as RuntimeException and detach fails.
            val childFragmentManager = Fragment::class.java.getDeclaredField("mChildFragmentManager")
            childFragmentManager.isAccessible = true
            childFragmentManager.set(this, null)
        } catch (e: NoSuchFieldException) {
            throw RuntimeException(e)
        } catch (e: IllegalAccessException) {
            throw RuntimeException(e)
        }

    }

    override fun onClick(v: View?) {
        // A null view matches no branch. Guarded rows return without opening their page when
        // checkLoginOfToLogin returns false.
        when (v?.id) {
            R.id.ll_user_int_points -> {
                if (checkLoginOfToLogin(this@FragmentMainOfUser).not()) return
                IntegralUserActivity.start(getMActivity())
            }

            R.id.ll_user_message -> {
                if (checkLoginOfToLogin(this@FragmentMainOfUser).not()) return
                MessageActivity.start(getMActivity())
            }

            R.id.ll_user_collect -> {
                if (checkLoginOfToLogin(this@FragmentMainOfUser).not()) return
                CollectUserActivity.start(getMActivity())
            }
            R.id.ll_user_coupon -> {
                if (checkLoginOfToLogin(this@FragmentMainOfUser).not()) return
                CouponUserActivity.start(getMActivity())

            }
            R.id.ll_user_order -> {
                if (checkLoginOfToLogin(this@FragmentMainOfUser).not()) return
                OrderUserActivity.start(getMActivity())

            }
            R.id.ll_user_events -> {
                if (checkLoginOfToLogin(this@FragmentMainOfUser).not()) return

                EventsUserActivity.start(getMActivity())
            }
            R.id.ll_user_health -> {
                if (checkLoginOfToLogin(this@FragmentMainOfUser).not()) return
                HealthReportUserActivity.start(getMActivity())

            }
            // The only row opened without a login check.
            R.id.ll_user_about -> AboutActivity.start(getMActivity())
        }
    }

    override fun onInitReceive(): Array<String> {
        return arrayOf(ACTION_REFRESH)
    }

    override fun onReceive(intent: Intent) {
        when (intent.action) {
            // Other actions are ignored; refresh only re-renders and fetches nothing.
            ACTION_REFRESH -> refresh()
        }
    }

    private fun initViewOfUser() {
        // Stops here if the layout has no user-info block; getView()!! still throws if there is no
        // view.
        if (getView()!!.findViewById<LinearLayout>(R.id.ll_user_info) == null) {
            return
        }

        if (checkLogin(this@FragmentMainOfUser)) {
            navigationBars?.tvRight?.visibility = View.VISIBLE
            navigationBars?.setRight("退出")
            getView()!!.findViewById<LinearLayout>(R.id.ll_user_info).visibility = View.VISIBLE
            getView()!!.findViewById<TextView>(R.id.tv_go_login).visibility = View.GONE
            // Missing user, info or username gives an empty name. Missing integral gives 0, so
            // integral 120 shows "120" and null shows "0".
            getView()!!.findViewById<TextView>(R.id.iv_user_username).text = GXApplication.instance.adminUser.loginUser?.userInfo?.username ?: ""
            getView()!!.findViewById<TextView>(R.id.tv_user_points).text = "" + (GXApplication.instance.adminUser.loginUser?.userInfo?.account?.integral ?: 0)

            // Setting the listener on each render replaces the previous one, so repeated refreshes
            // don't stack logout handlers.
            navigationBars?.tvRight?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    showProgress(this@FragmentMainOfUser)
                    GXUserNet.requestOfLoginOut(WHAT_REQUEST_USER_LOGIN_OUT, this@FragmentMainOfUser)
                }
            })
        } else {
            // Logged-out state resets points to "0" and hides the logout text, so a stale value
            // from a prior login isn't shown.
            getView()!!.findViewById<TextView>(R.id.tv_user_points).text = "0"
            navigationBars?.tvRight?.visibility = View.GONE
            getView()!!.findViewById<LinearLayout>(R.id.ll_user_info).visibility = View.GONE
            getView()!!.findViewById<TextView>(R.id.tv_go_login).visibility = View.VISIBLE
            getView()!!.findViewById<TextView>(R.id.tv_go_login).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    LoginActivity.start(getMActivity())
                }
            })
        }

    }

    private fun refresh() {

        initViewOfUser()
    }

    override fun onError(error: ExError?, status: Int, message: String?) {
        // When checkHttpCallback returns false the reply is dropped, including hideProgress.
        if (checkHttpCallback(this@FragmentMainOfUser).not()) {
            return
        }

        // A null error or another request code does nothing, and the progress shown for logout
        // stays up.
        when (error?.what) {
            WHAT_REQUEST_USER_LOGIN_OUT -> {
                hideProgress(this@FragmentMainOfUser)
            }
        }
    }

    override fun onSuccess(response: ExResponse) {
        if (checkHttpCallback(this@FragmentMainOfUser).not()) {
            return
        }

        when (response.what) {
            WHAT_REQUEST_USER_LOGIN_OUT -> {
                hideProgress(this@FragmentMainOfUser)
                // On a server-reported failure the error text is toasted if present, and the local
                // login is kept.
                if (GXHttp.isSuccess(response).not()) {
                    GXHttp.errorContent(response)?.let { showToast(it) }
                    return
                }
                // Local logout and the redraw to the logged-out view happen only when the body is
                // a NetUserLoginResponse. Any other body leaves the login state as it is.
                if (response.response is NetUserLoginResponse) {
                    ExLog.e("登出成功！")
                    GXApplication.instance.adminUser.logout()
                    initViewOfUser()
                }
            }
        }
    }
}
