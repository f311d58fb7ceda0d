/*
 * Drives the main screen's user tab end to end. Each test registers a fresh account with newUser
 * and prepares data straight through the protocol with call, such as exchanges, favourites or
 * registrations. It then opens the screen behind a tab entry with fromUserTab and reads its lists
 * back as rows of texts. Screens with tabs hold several list fragments, and tabs maps them by
 * their id argument once the expected number have views. Most checks sit inside waitUntil because
 * the lists fill in only after their requests return.
 */
package com.minozo.hefeisport.user

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.widget.HeaderViewListAdapter
import android.widget.ListView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.minozo.hefeisport.AppTest
import com.minozo.hefeisport.R
import com.minozo.hefeisport.core.GXApplication
import com.minozo.hefeisport.core.GXConstants.Action
import com.minozo.hefeisport.module.common.AboutActivity
import com.minozo.hefeisport.module.common.MainActivity
import com.minozo.hefeisport.module.home.stadium.StadiumHomeDetailActivity
import com.minozo.hefeisport.module.home.stadium.StadiumListActivity
import com.minozo.hefeisport.module.home.stadium.StadiumTicketDetailActivity
import com.minozo.hefeisport.module.login.LoginActivity
import com.minozo.hefeisport.module.user.FragmentMainOfUser
import com.minozo.hefeisport.module.user.MessageActivity
import com.minozo.hefeisport.module.user.collect.CollectUserActivity
import com.minozo.hefeisport.module.user.collect.FragmentUserCollectList
import com.minozo.hefeisport.module.user.coupon.CouponUserActivity
import com.minozo.hefeisport.module.user.coupon.FragmentUserCouponList
import com.minozo.hefeisport.module.user.events.EventsUserActivity
import com.minozo.hefeisport.module.user.events.EventsUserDetailActivity
import com.minozo.hefeisport.module.user.events.FragmentUserEventsList
import com.minozo.hefeisport.module.user.health.FragmentUserHealthOfTZList
import com.minozo.hefeisport.module.user.health.FragmentUserHealthOfXYList
import com.minozo.hefeisport.module.user.health.FragmentUserHealthOfYDList
import com.minozo.hefeisport.module.user.health.HealthReportUserActivity
import com.minozo.hefeisport.module.user.points.IntegralPointsActivity
import com.minozo.hefeisport.module.user.points.IntegralPointsHistoryActivity
import com.minozo.hefeisport.module.user.points.IntegralUserActivity
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

/** The user tab's points, coupons, favourites, registrations, messages, health report and About. */
class UserCentreTest : AppTest() {

    /** A server call as the protocol makes it (POST when there is a body); the envelope's data. */
    private fun call(url: String, body: String? = null, token: String? = null): Any? {
        // HttpURLConnection sends the request line and headers when a stream is first opened, so
        // the token and content type must be set before the body is written or the answer is read.
        val c = URL(url).openConnection() as HttpURLConnection
        // A null token sends no Authorization header, as the registration calls in newUser do.
        token?.let { c.setRequestProperty("Authorization", "Bearer $it") }
        // Without a body the connection keeps its default GET, which the collect-list queries rely
        // on.
        if (body != null) {
            c.requestMethod = "POST"
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            // use closes the output stream, which completes the request body before the answer is
            // read.
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        // For a status of 400 or above, reading inputStream throws, so an HTTP error fails the
        // test here and never reaches the envelope check.
        val env = JSON.parseObject(c.inputStream.readBytes().toString(Charsets.UTF_8))
        // The server's message becomes the assertion text, so a rejected call reports its reason.
        // getBooleanValue reads a missing success as false.
        assertEquals(env.getString("message"), true, env.getBooleanValue("success"))
        // data is returned untyped. Callers cast it to JSONObject when they need fields such as
        // orderNo or totalCount.
        return env["data"]
    }

    /** A new user (100 points), registered through the protocol and logged in on the app; its token. */
    private fun newUser(): String {
        // The steps must run in this order: server.captcha(m) and server.smsCode(m) read back
        // codes for this number that depend on the image-code and send-code requests having been
        // made first.
        val m = newMobile()
        URL(Action.ACTION_USER_GET_IMAGE_CODE + m).readBytes()
        call(Action.ACTION_USER_GET_SEND_CODE, """{"mobile":"$m","imgcode":"${server.captcha(m)}","sms_type":"6"}""")
        call(Action.ACTION_USER_REGISTER, """{"mobile":"$m","password":"123456","code":"${server.smsCode(m)}"}""")
        // Logging in through the app leaves the token on the admin user, which is read back for
        // later direct protocol calls. The !! operators fail the test if the login produced no
        // user or token.
        login(m, "123456")
        return GXApplication.instance.getAdminUser().loginUser!!.token!!
    }

    /** Opens the main screen's user tab and taps the entry [id]; the screen it opens. */
    private fun <T : Activity> fromUserTab(id: Int, cls: Class<T>): T {
        val main = open(MainActivity::class.java)
        click(main.tv_main_user)
        // The user tab's fragment is found by type among the attached fragments. first throws if
        // it is not attached, and view!! throws if its view is not created yet.
        click(main.supportFragmentManager.fragments.first { it is FragmentMainOfUser }.view!!.findViewById(id))
        // The expected class depends on login state: with no user logged in,
        // aboutCallsTheHotlineWithoutLogin expects LoginActivity for the points entry.
        return next(cls)
    }

    /**
     * Each row is inflated afresh with getView(position, null, list) from the wrapped adapter.
     * Header and footer views are therefore never counted, and off-screen rows are still read. The
     * cast throws if the list has no HeaderViewListAdapter around its adapter.
     */
    private fun ListView.rows(): List<List<String>> {
        val a = (adapter as HeaderViewListAdapter).wrappedAdapter
        return (0 until a.count).map { texts(a.getView(it, null, this)) }
    }

    /**
     * Every list screen and list fragment in these tests uses the same srlv_refresh id.
     */
    private fun Activity.list() = findViewById<ListView>(R.id.srlv_refresh)
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The tab screen's list fragments by their id argument, once each has loaded. */
    private fun <F : Fragment> tabs(act: FragmentActivity, cls: Class<F>, tag: String, loaded: Int): Map<Int, ListView> {
        // The wait ends only when exactly loaded fragments of the class have views. More or fewer
        // keeps it waiting.
        waitUntil { act.supportFragmentManager.fragments.count { cls.isInstance(it) && it.view != null } == loaded }
        // Keys come from each fragment's int argument named tag plus "_id". For example, the
        // events tabs are keyed -1, 0 and 1. associate keeps only the last fragment if two share
        // an id.
        return act.supportFragmentManager.fragments.filter { cls.isInstance(it) }
            .associate { it.arguments!!.getInt(tag + "_id") to it.view!!.findViewById<ListView>(R.id.srlv_refresh) }
    }

    /** The text of the toast shown last (the app's toasts are a TextView of their own). */
    private fun shown(): String? = (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()

    /** Taps the confirm button of the dialog shown last. */
    private fun confirm() = click(ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_right))

    @Test
    fun signInOncePerDay() {
        newUser()
        val points = fromUserTab(R.id.ll_user_int_points, IntegralUserActivity::class.java)
        // A new account starts with a balance of 100 in the title view and a single history row,
        // its registration reward.
        waitUntil { points.text(R.id.tv_title) == "100" && points.list().rows().size == 1 }
        assertTrue(points.list().rows()[0].containsAll(listOf("新用户注册奖励", "+100")))

        // One tap adds 5: the balance goes from 100 to 105, and the new row is at index 0, so
        // history is listed newest first.
        click(points.findViewById(R.id.iv_get_qiandao))
        waitUntil { points.text(R.id.tv_title) == "105" && points.list().rows().size == 2 }
        assertEquals("签到成功", shown())
        assertTrue(points.list().rows()[0].containsAll(listOf("每日签到", "+5")))

        // A second tap on the same day is refused. The check waits for the new toast, then
        // requires the balance and row count to stay at 105 and 2.
        click(points.findViewById(R.id.iv_get_qiandao))
        waitUntil { shown() == "今天已经签到过了，明天再来吧" }
        waitUntil { points.text(R.id.tv_title) == "105" && points.list().rows().size == 2 }
    }

    @Test
    fun exchangePointsForCoupon() {
        newUser()
        click(fromUserTab(R.id.ll_user_int_points, IntegralUserActivity::class.java).findViewById(R.id.tv_jifen_duihuan))
        val shop = next(IntegralPointsActivity::class.java)
        // The shop shows the same balance of 100 and lists three products.
        waitUntil { shop.text(R.id.tv_title) == "100" && shop.list().rows().size == 3 }
        // Empty texts are filtered out, so the first two remaining texts are the product name and
        // its price.
        assertEquals(listOf("10元无门槛券", "50积分"), shop.list().rows()[0].filter { it.isNotEmpty() }.take(2))
        // The wrapped adapter is kept so each exchange can inflate its row and tap that row's own
        // button.
        val products = (shop.list().adapter as HeaderViewListAdapter).wrappedAdapter
        fun exchange(row: Int) {
            click(products.getView(row, null, shop.list()).findViewById(R.id.btn_exchange))
            // exchange taps the row's button, then confirms the dialog shown last.
            confirm()
        }
        exchange(0) // p01, 50 points
        // 100 − 50 leaves a balance of 50.
        waitUntil { shop.text(R.id.tv_title) == "50" }
        assertEquals("积分兑换成功", shown())
        // This product costs 150 against 50 left, so the exchange is refused and the balance must
        // stay at 50.
        exchange(1) // p02, 150 points: too few left
        waitUntil { shown() == "积分不足" }
        assertEquals("50", shop.text(R.id.tv_title))

        click(shop.findViewById(R.id.tv_history))
        val history = next(IntegralPointsHistoryActivity::class.java)
        // History lists only the one spending row, −50. The registration reward from newUser does
        // not appear here.
        waitUntil { history.text(R.id.tv_title) == "50" && history.list().rows().size == 1 }
        assertTrue(history.list().rows()[0].containsAll(listOf("10元无门槛券", "-50")))
    }

    @Test
    fun couponsByState() {
        val token = newUser()
        // The voucher record is edited in place in the server's data, so the change affects
        // exchanges made after it.
        val voucher = server.data().getJSONArray("vouchers").map { it as JSONObject }.first { it["id"] == "v02" }
        call(Action.ACTION_USER_GET_TO_INT_SOURCE_EXCHANGE, """{"productId":"p01"}""", token)
        voucher["validDays"] = -1 // the next one ended yesterday
        // finally sets validDays back to 30 even if the second exchange fails, so the altered
        // record does not outlive this step.
        try {
            call(Action.ACTION_USER_GET_TO_INT_SOURCE_EXCHANGE, """{"productId":"p01"}""", token)
        } finally {
            voucher["validDays"] = 30
        }
        val coupons = fromUserTab(R.id.ll_user_coupon, CouponUserActivity::class.java)
        // Three coupon tabs, keyed 0, 1 and 2. Tab 0 lists both coupons, tab 1 the still-valid one
        // and tab 2 the expired one.
        val tabs = tabs(coupons, FragmentUserCouponList::class.java, FragmentUserCouponList.TAG, 3)
        waitUntil { tabs.getValue(0).rows().size == 2 && tabs.getValue(1).rows().size == 1 && tabs.getValue(2).rows().size == 1 }
        assertTrue(tabs.getValue(2).rows()[0].containsAll(listOf("10元无门槛券", "已失效")))
        // The expired coupon was issued second, so newest-first ordering puts it at index 0 of tab
        // 0.
        assertEquals(listOf(true, false), tabs.getValue(0).rows().map { "已失效" in it }) // newest first

        val received = tabs.getValue(1)
        // The row is inflated from the wrapped adapter so its go-to button can be tapped directly.
        val row = (received.adapter as HeaderViewListAdapter).wrappedAdapter.getView(0, null, received)
        assertTrue("已失效" !in texts(row))
        // A still-valid coupon's go-to button must open the stadium list.
        click(row.findViewById(R.id.tv_go_to))
        next(StadiumListActivity::class.java)
    }

    @Test
    fun favouritesOfEachKindAndRemoval() {
        val token = newUser()
        // One favourite per collectType: st02 as 0, st01 as 1, e01 as 2. Each tab's id matches a
        // collectType, so every tab shows exactly one row.
        for ((objectId, type) in listOf("st02" to 0, "st01" to 1, "e01" to 2)) {
            call(Action.ACTION_HOME_GET_STADIUM_COLLECT_ADD, """{"objectId":"$objectId","collectType":$type}""", token)
        }
        val collect = fromUserTab(R.id.ll_user_collect, CollectUserActivity::class.java)
        val tabs = tabs(collect, FragmentUserCollectList::class.java, FragmentUserCollectList.TAG, 3)
        waitUntil { tabs.values.all { it.rows().size == 1 } }
        // The first text of each tab's single row is compared, in tab order 0, 1, 2.
        assertEquals(listOf("蜀山体育馆", "滨湖全民健身中心", "合肥市全民健身羽毛球邀请赛"), (0..2).map { tabs.getValue(it).rows()[0][0] })

        val stadiums = tabs.getValue(1)
        // Position 1 is passed for the only data row, so the list's header takes position 0.
        stadiums.performItemClick(null, 1, 0) // a stadium opens its detail by book mode
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className
        // Either detail screen is accepted, since the one opened depends on the stadium's book
        // mode. The class name serves as the failure message.
        assertTrue(opened, opened in listOf(StadiumTicketDetailActivity::class.java.name, StadiumHomeDetailActivity::class.java.name))

        // The delete button is tapped on an inflated row, then the confirmation dialog is
        // accepted.
        click((stadiums.adapter as HeaderViewListAdapter).wrappedAdapter.getView(0, null, stadiums).findViewById(R.id.iv_del))
        confirm()
        waitUntil { shown() == "取消收藏成功" && stadiums.rows().isEmpty() }
        // The removal must reach the server. The two untouched kinds still count 1 each, so their
        // totals sum to 2.
        assertEquals(2, (call(Action.ACTION_USER_GET_COLLECT_LIST + "?collectType=0", null, token) as JSONObject).getIntValue("totalCount")
                + (call(Action.ACTION_USER_GET_COLLECT_LIST + "?collectType=2", null, token) as JSONObject).getIntValue("totalCount"))
    }

    @Test
    fun registrationsFilteredByPayment() {
        val token = newUser()
        // The certificate number is built from a fresh mobile, so each run submits a new one.
        val cert = "3401" + newMobile()
        // register submits the same four form fields for any subject and returns the orderNo from
        // the answer's data.
        fun register(subjectId: String) = (call(Action.ACTION_EVENTS_GET_SUBJECT_SUBMIT, """{"subjectId":"$subjectId","signRecordInfo":[
            {"comment":"姓名","value":"张三"},{"comment":"性别","value":"男"},{"comment":"证件号码","value":"$cert"},
            {"comment":"手机号码","value":"13900000099"}]}""", token) as JSONObject).getString("orderNo")
        register("sb0101") // 50元: unpaid
        val freeOrder = register("sb0201") // free: paid at once

        val events = fromUserTab(R.id.ll_user_events, EventsUserActivity::class.java)
        // Tab ids here are −1, 0 and 1. Tab −1 lists both registrations, tab 0 the unpaid one and
        // tab 1 the free one.
        val tabs = tabs(events, FragmentUserEventsList::class.java, FragmentUserEventsList.TAG, 3)
        waitUntil { tabs.getValue(-1).rows().size == 2 && tabs.getValue(0).rows().size == 1 && tabs.getValue(1).rows().size == 1 }
        assertTrue(tabs.getValue(0).rows()[0].containsAll(listOf("合肥市全民健身羽毛球邀请赛", "男子单打", "未支付")))
        assertTrue(tabs.getValue(1).rows()[0].containsAll(listOf("环巢湖健康骑行活动", "已支付")))

        // Position 1 is the first data row, with the header at 0, as in the favourites test.
        tabs.getValue(1).performItemClick(null, 1, 0)
        val detail = next(EventsUserDetailActivity::class.java)
        // The detail screen must show the order number that the free registration's submit
        // returned, along with the submitted name and phone.
        assertEquals(listOf("环巢湖健康骑行活动", freeOrder, "张三", "13900000099"),
            listOf(R.id.tv_name, R.id.tv_order_no, R.id.tv_user_name, R.id.tv_user_phone).map { detail.text(it) })
    }

    @Test
    fun messagesAreListed() {
        newUser()
        val messages = fromUserTab(R.id.ll_user_message, MessageActivity::class.java)
        // Registration leaves exactly one message for the new account.
        waitUntil { messages.list().rows().size == 1 }
        assertTrue("注册成功" in messages.list().rows()[0])
    }

    @Test
    fun healthReportTabs() {
        newUser()
        val report = fromUserTab(R.id.ll_user_health, HealthReportUserActivity::class.java)
        val kinds = listOf(FragmentUserHealthOfTZList::class.java, FragmentUserHealthOfXYList::class.java, FragmentUserHealthOfYDList::class.java)
        // Only checks that each of the three fragment kinds is attached with a view; their lists
        // are not read.
        waitUntil { kinds.all { k -> report.supportFragmentManager.fragments.any { k.isInstance(it) && it.view != null } } }
    }

    @Test
    fun aboutCallsTheHotlineWithoutLogin() {
        // No newUser call here, so no one is logged in and the points entry leads to login. The
        // main screen is then opened again for About.
        fromUserTab(R.id.ll_user_int_points, LoginActivity::class.java) // the other entries ask to log in first
        val about = fromUserTab(R.id.ll_user_about, AboutActivity::class.java)
        click(about.findViewById(R.id.tv_phone))
        // The shadow of the About screen returns the intent it started.
        val dial = shadowOf(about).nextStartedActivity
        // ACTION_DIAL only opens the dialer with the number filled in, so no call is placed.
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:0551-12345678", dial.dataString)
    }
}
