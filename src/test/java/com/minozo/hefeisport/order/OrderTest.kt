/*
 * Exercises booking and buying end to end. A fresh user is registered through direct server calls
 * and logged in through the login screen. The user then picks slots on a day's price grid or
 * raises ticket counts on a ticket page, which leads to a confirm screen where a coupon can be
 * applied and payment started. The tests then read the user's order tabs and order detail to check
 * each order's status and amounts. The helpers return screens only after their asynchronous
 * content has arrived, and clearStarted empties the record of started activities before each click
 * whose screen next reads.
 */
package com.minozo.hefeisport.order

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.HeaderViewListAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.minozo.hefeisport.AppTest
import com.minozo.hefeisport.R
import com.minozo.hefeisport.core.GXApplication
import com.minozo.hefeisport.dialog.DialogOfShowCard
import com.minozo.hefeisport.module.home.stadium.FragmentTicketChooseList
import com.minozo.hefeisport.module.home.stadium.StadiumTicketChooseActivity
import com.minozo.hefeisport.module.home.stadium.StadiumTicketChooseOrderActivity
import com.minozo.hefeisport.module.home.stadium.StadiumTicketDetailActivity
import com.minozo.hefeisport.module.home.stadium.StadiumTicketOrderActivity
import com.minozo.hefeisport.module.home.stadium.StadiumTicketPayActivity
import com.minozo.hefeisport.module.user.adapter.OrderListAdapter
import com.minozo.hefeisport.module.user.order.FragmentUserOrderList
import com.minozo.hefeisport.module.user.order.OrderUserActivity
import com.minozo.hefeisport.module.user.order.OrderUserDetailActivity
import com.minozo.hefeisport.pay.bean.PayType
import com.minozo.hefeisport.pay.lib.LibMgrOfPay
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.time.LocalDate

/** Book time slots, buy tickets, confirm with a coupon, pay, and the user's orders. */
class OrderTest : AppTest() {

    // ------------------------------------------------------------------ helpers

    /** The app's toasts (GXToast) show their text in a view of their own. */
    private fun shown(): String? = (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()

    /** A call to the server, for setting up a user only (what the screens of other jobs do). */
    private fun call(action: String, token: String? = null) {
        // The URL is the test server's base URL plus the action with its query; a body starting
        // with { is parsed and must report success, while any other body, such as an image, is
        // only read.
        val c = URL(server.baseUrl() + "/" + action).openConnection() as HttpURLConnection
        if (token != null) c.setRequestProperty("Authorization", "Bearer $token")
        val text = c.inputStream.readBytes().toString(Charsets.UTF_8)
        if (text.startsWith("{")) assertTrue(text, JSON.parseObject(text).getBooleanValue("success"))
    }

    /** A newly registered user (100 points), logged in through the login screen. */
    private fun newUser(): String {
        val m = newMobile()
        // The calls must come in this order: the image code request issues the captcha that the
        // SMS request quotes, and registering needs the SMS code.
        call("user_get_image_code?mobile=$m")
        call("user_get_send_code?sms_type=6&mobile=$m&imgcode=" + server.captcha(m))
        call("user_register?mobile=$m&password=123456&code=" + server.smsCode(m))
        login(m, "123456")
        return m
    }

    /** 50 points for the 10 yuan coupon without minimum (product p01). */
    private fun tenYuanCoupon() =
        call("user_get_to_int_source_exchange?productId=p01", GXApplication.instance.getAdminUser().loginUser!!.token)

    private fun clearStarted() {
        // Drains the queue of started activities until it returns null; the loop body does
        // nothing.
        while (shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity != null) Unit
    }

    private fun text(v: View?) = (v as TextView).text.toString()

    /** Today's tab of the booking screen of a time-slot item, once its grid is there. */
    private fun grid(item: String): FragmentTicketChooseList {
        val act = open(StadiumTicketChooseActivity::class.java,
            Intent().putExtra(StadiumTicketChooseActivity.getTAG() + "_id", item)
                .putExtra(StadiumTicketChooseActivity.getTAG() + "_select", ""))
        // The select extra is empty, and today's tab is found by its date argument in yyyy-MM-dd
        // form; the wait ends only when that fragment has at least one field row, since the grid
        // is built from an asynchronous answer.
        var f: FragmentTicketChooseList? = null
        waitUntil {
            f = act.supportFragmentManager.fragments.filterIsInstance<FragmentTicketChooseList>()
                .firstOrNull { it.arguments?.getString(FragmentTicketChooseList.TAG + "_date") == LocalDate.now().toString() }
            (f?.view?.findViewById<LinearLayout>(R.id.ll_content_choose)?.childCount ?: 0) > 0
        }
        // f is set inside the lambda, so once the wait returns it holds today's fragment.
        return f!!
    }

    /** The price cells of the grid, field after field; the free ones take a click. */
    private fun cells(f: FragmentTicketChooseList): List<TextView> {
        val fields = f.view!!.findViewById<LinearLayout>(R.id.ll_content_choose)
        // Indexes are positions in this flattened list, field by field and slot by slot, with
        // hidden cells skipped; freeIndexes and the tests' picks refer to these positions, so a
        // grid built again for the same day is compared cell for cell.
        return (0 until fields.childCount).flatMap { i ->
            val slots = fields.getChildAt(i).findViewById<LinearLayout>(R.id.ll_item_list)
            (0 until slots.childCount).map { slots.getChildAt(it).findViewById<TextView>(R.id.tv_item_value) }
                .filter { it.visibility == View.VISIBLE }
        }
    }

    /**
     * A cell counts as free when it has a click listener; taken cells have none.
     */
    private fun freeIndexes(f: FragmentTicketChooseList) = cells(f).withIndex().filter { it.value.hasOnClickListeners() }.map { it.index }

    /** Picks the cells and books them: the order's confirm screen. */
    private fun book(f: FragmentTicketChooseList, picks: List<Int>): StadiumTicketChooseOrderActivity {
        picks.forEach { click(cells(f)[it]) }
        clearStarted()
        click(f.view!!.findViewById(R.id.tv_pre_order))
        val confirm = next(StadiumTicketChooseOrderActivity::class.java)
        // The confirm screen lists one row per booked slot, so a row count equal to the picks
        // shows the order has loaded.
        waitUntil { confirm.findViewById<LinearLayout>(R.id.ll_choose_content_now).childCount == picks.size }
        return confirm
    }

    /** The ticket screen of a ticket item, once its ticket types are listed. */
    private fun tickets(item: String): StadiumTicketDetailActivity {
        val act = open(StadiumTicketDetailActivity::class.java, Intent().putExtra(StadiumTicketDetailActivity.TAG + "_id", item))
        val rv = act.findViewById<RecyclerView>(R.id.ticket_mRecyclerView)
        waitUntil {
            // A RecyclerView creates its row views only during layout, so each poll measures and
            // lays it out at 1080 wide and at most 1920 high until rows exist.
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
            rv.layout(0, 0, 1080, rv.measuredHeight)
            rv.childCount > 0
        }
        return act
    }

    /** Raises the count of a ticket type and orders: the order's confirm screen. */
    private fun buy(act: StadiumTicketDetailActivity, row: Int, count: Int): StadiumTicketOrderActivity {
        val rv = act.findViewById<RecyclerView>(R.id.ticket_mRecyclerView)
        // Each plus click raises that row's count by one; for si0102 row 0, at ￥25.0 a ticket, two
        // clicks give ￥50.0.
        repeat(count) { click(rv.getChildAt(row).findViewById(R.id.tv_ticket_jia)) }
        clearStarted()
        click(act.findViewById(R.id.tv_pre_order))
        val order = next(StadiumTicketOrderActivity::class.java)
        // The filled-in ticket name shows the order's answer has arrived.
        waitUntil { text(order.findViewById(R.id.tv_name)).isNotEmpty() }
        return order
    }

    /**
     * The order id travels in the screen's intent, so it can be compared across screens and looked
     * up in the detail.
     */
    private fun orderId(order: StadiumTicketOrderActivity) = order.intent.getStringExtra(StadiumTicketOrderActivity.TAG + "_id")!!

    /** Picks the first coupon the order's confirm screen offers. */
    private fun pickCoupon(confirm: Activity) {
        val lv = confirm.findViewById<ListView>(R.id.lv_coupon_list)
        waitUntil { (lv.adapter?.count ?: 0) > 0 }
        // Builds row 0's view from the adapter and clicks its select icon; the tests then read the
        // new total from the screen.
        click(lv.adapter.getView(0, null, lv).findViewById(R.id.ic_select))
    }

    /** The order list tabs (all, unpaid, paid, cancelled) of the user screen, by status. */
    private fun orderLists(): Map<Int, ListView> {
        val act = open(OrderUserActivity::class.java)
        val tabs = { act.supportFragmentManager.fragments.filterIsInstance<FragmentUserOrderList>().filter { it.view != null } }
        // The four tabs count once each list fragment has a view, and they are keyed by the status
        // number in their arguments.
        waitUntil { tabs().size == 4 }
        return tabs().associate { it.arguments!!.getInt(FragmentUserOrderList.TAG + "_id") to it.view!!.findViewById<ListView>(R.id.srlv_refresh) }
    }

    /**
     * The list wraps its adapter for header views, so the order adapter is unwrapped before its
     * rows are counted or built.
     */
    private fun orders(lv: ListView) = (lv.adapter as HeaderViewListAdapter).wrappedAdapter as OrderListAdapter

    /** Waits for the tabs to show these numbers of orders (all, unpaid, paid, cancelled). */
    private fun assertCounts(lists: Map<Int, ListView>, vararg counts: Int) {
        // Reads the counts in the order all, unpaid, paid, cancelled, which are the tabs keyed 0,
        // 2, 3 and 6.
        val actual = { listOf(0, 2, 3, 6).map { orders(lists.getValue(it)).count } }
        // A timeout here is swallowed, so that the final assertEquals reports the actual counts
        // instead.
        runCatching { waitUntil { actual() == counts.toList() } }
        // the other tabs' answers have come too
        val end = System.currentTimeMillis() + 300
        waitUntil { System.currentTimeMillis() > end }
        assertEquals(counts.toList(), actual())
    }

    private fun detail(id: String): OrderUserDetailActivity {
        val act = open(OrderUserDetailActivity::class.java, Intent().putExtra(OrderUserDetailActivity.TAG + "_id", id))
        // The status text being filled shows the detail has loaded.
        waitUntil { text(act.findViewById(R.id.tv_order_info_005)).isNotEmpty() }
        return act
    }

    // ------------------------------------------------------------------ booking slots and tickets

    @Test
    fun bookingTwoSlotsTakesThem() {
        newUser()
        // Each grid call opens its own booking screen; this first one is only read for its free
        // cells.
        val before = freeIndexes(grid("si0201"))
        val picks = before.take(2)
        val confirm = book(grid("si0201"), picks)
        assertEquals("预订日期  " + LocalDate.now(), text(confirm.findViewById(R.id.tv_choose_time)))
        // The total reads ￥0.0 until the order's price answer arrives.
        waitUntil { text(confirm.findViewById(R.id.tv_pay_value)) != "￥0.0" }
        // the day's grid shows them taken now
        val after = freeIndexes(grid("si0201"))
        // Subtracting the picks from the earlier free list, for example [0, 1, 4] minus [0, 1],
        // leaves [4], which must equal the free cells now.
        assertEquals(before - picks, after)
    }

    @Test
    fun fifthSlotIsRefused() {
        newUser()
        val f = grid("si0201")
        // Five free cells are clicked; the fifth is refused with the four-field limit message and
        // stays unselected, so four cells read 已选.
        freeIndexes(f).take(5).forEach { click(cells(f)[it]) }
        assertEquals("一个订单最多只能预订四块场地", shown())
        assertEquals(4, cells(f).count { it.text == "已选" })
    }

    @Test
    fun buyingTwoTicketsMakesTheirOrder() {
        newUser()
        val order = buy(tickets("si0102"), 0, 2)
        assertEquals("成人单次票", text(order.findViewById(R.id.tv_name)))
        assertEquals("￥50.0", text(order.findViewById(R.id.tv_pay_value)))
        // the agreement comes first
        click(order.findViewById(R.id.tv_to_pay))
        assertEquals("请先同意服务协议", shown())
    }

    @Test
    fun ticketCountStaysWhenItsRowIsBoundAgain() {
        val rv = tickets("si0102").findViewById<RecyclerView>(R.id.ticket_mRecyclerView)
        repeat(2) { click(rv.getChildAt(0).findViewById(R.id.tv_ticket_jia)) }
        // Rebinding the rows after the count is raised to 2 must keep that count shown and the
        // minus button enabled.
        rv.adapter!!.notifyDataSetChanged()
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 1080, rv.measuredHeight)
        assertEquals("2", text(rv.getChildAt(0).findViewById(R.id.tv_ticket_num)))
        assertTrue(rv.getChildAt(0).findViewById<View>(R.id.tv_ticket_jian).isEnabled)
    }

    @Test
    fun unpaidOrderIsCancelledWhenOrderingAgain() {
        newUser()
        val slot = freeIndexes(grid("si0202")).first()
        // Leaves an unpaid booking behind for the next order to run into.
        book(grid("si0202"), listOf(slot))
        // a ticket while the booking is unpaid: the app cancels the booking, a second try goes through
        val act = tickets("si0601")
        click(act.findViewById<RecyclerView>(R.id.ticket_mRecyclerView).getChildAt(0).findViewById(R.id.tv_ticket_jia))
        click(act.findViewById(R.id.tv_pre_order))
        waitUntil { shown() == "已取消" }
        clearStarted()
        click(act.findViewById(R.id.tv_pre_order))
        next(StadiumTicketOrderActivity::class.java)
        // and the same on the booking screen, whose grid comes back with the slot free again
        val f = grid("si0202")
        click(cells(f)[slot])
        // Clears the earlier 已取消 toast so that the wait below sees a new one from this screen.
        ShadowToast.reset()
        click(f.view!!.findViewById(R.id.tv_pre_order))
        waitUntil { shown() == "已取消" }
        // The grid reloads after the cancel and the slot loses its selected mark, and booking it
        // again then goes through.
        waitUntil { cells(f)[slot].text != "已选" }
        book(f, listOf(slot))
    }

    // ------------------------------------------------------------------ confirming and paying

    @Test
    fun couponBringingTotalToZeroPaysTheOrder() {
        newUser()
        tenYuanCoupon()
        // One ticket from si0601 row 0 costs ￥10.0, and the 10 yuan coupon brings the total to
        // ￥0.0, which the confirm screen settles as paid.
        val order = buy(tickets("si0601"), 0, 1)
        assertEquals("￥10.0", text(order.findViewById(R.id.tv_pay_value)))
        pickCoupon(order)
        // the coupon row shows its amount as the prices do
        val coupons = order.findViewById<ListView>(R.id.lv_coupon_list)
        assertEquals("￥10.0", text(coupons.adapter.getView(0, null, coupons).findViewById(R.id.tv_show_tip)))
        assertEquals("￥0.0", text(order.findViewById(R.id.tv_pay_value)))
        // The agreement box comes first; without it, paying stops at the agreement toast, as the
        // buying test shows.
        order.findViewById<CheckBox>(R.id.check_rules).isChecked = true
        click(order.findViewById(R.id.tv_to_pay))
        waitUntil { shown() == "支付成功" }
        assertTrue(order.isFinishing)
        val d = detail(orderId(order))
        assertEquals("已支付", text(d.findViewById(R.id.tv_order_info_005)))
        // The detail shows the discount as a negative amount.
        assertEquals("优惠金额：￥-10.0", text(d.findViewById(R.id.tv_order_info_004)))
        // a paid order offers cancelling only, as in the list
        assertEquals(View.VISIBLE, d.findViewById<View>(R.id.tv_to_cancel).visibility)
        assertEquals(View.GONE, d.findViewById<View>(R.id.tv_to_pay).visibility)
        // the list shows the coupon's amount beside the price
        val all = orderLists().getValue(0)
        // The new user has only this one order.
        waitUntil { orders(all).count == 1 }
        val row = orders(all).getView(0, null, all)
        assertEquals("￥0.0", text(row.findViewById(R.id.tv_price)))
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.tv_discount).visibility)
        assertEquals("￥10.0", text(row.findViewById(R.id.tv_discount)))
    }

    @Test
    fun wechatAndAlipayLeaveTheOrderUnpaid() {
        newUser()
        tenYuanCoupon()
        val f = grid("si0401")
        val confirm = book(f, freeIndexes(f).take(1))
        waitUntil { text(confirm.findViewById(R.id.tv_pay_value)) != "￥0.0" }
        // A total of ￥30.0, for example, becomes 30.0 once the sign is dropped, and the coupon
        // takes 10 off, giving ￥20.0; a Double always prints with a decimal part, so the strings
        // match the screen's.
        val total = text(confirm.findViewById(R.id.tv_pay_value)).drop(1).toDouble()
        pickCoupon(confirm)
        assertEquals("￥" + (total - 10), text(confirm.findViewById(R.id.tv_pay_value)))
        clearStarted()
        click(confirm.findViewById(R.id.tv_to_pay))
        val pay = next(StadiumTicketPayActivity::class.java)
        waitUntil { text(pay.findViewById(R.id.tv_pay_now)) == "￥" + (total - 10) }
        // The pay screen shows the coupon's 10 yuan on its own line.
        assertEquals("￥10.0", text(pay.findViewById(R.id.tv_order_youhui_value)))
        // WeChat first (the default): the request goes to the WeChat stand-in, which sends nothing back
        click(pay.findViewById(R.id.tv_now_pay))
        waitUntil { LibMgrOfPay.getInstance().payType == PayType.WECHAT }
        // a second payment is not started while this one runs
        LibMgrOfPay.getInstance().pay(PayType.ALIPAY, "", false)
        assertEquals(PayType.WECHAT, LibMgrOfPay.getInstance().payType)
        // then Alipay, whose stand-in answers unpaid
        click(pay.findViewById(R.id.rl_pay_aplipay))
        click(pay.findViewById(R.id.tv_now_pay))
        waitUntil { shown() == "支付失败" }
        assertFalse(pay.isFinishing)
        // The booking's order id comes from the confirm screen's intent; the order stays unpaid
        // with the coupon still applied.
        val d = detail(confirm.intent.getStringExtra(StadiumTicketChooseOrderActivity.TAG + "_id")!!)
        assertEquals("待支付", text(d.findViewById(R.id.tv_order_info_005)))
        assertEquals("优惠金额：￥-10.0", text(d.findViewById(R.id.tv_order_info_004)))
    }

    @Test
    fun networkErrorOffersRetryWithoutSpinner() {
        // the booking grid with an unpaid order: its lookup of the unpaid order fails
        newUser()
        val f = grid("si0202")
        book(f, freeIndexes(f).take(1))
        val again = grid("si0202")
        click(cells(again)[freeIndexes(again).first()])
        // The earlier booking is still unpaid, so this pre-order makes the grid look that order
        // up; the server goes away right after the click, and the wait checks that the lookup's
        // spinner goes away.
        click(again.view!!.findViewById(R.id.tv_pre_order))
        serverUnreachable()
        waitUntil { !spinnerShown() }
        // the order's screens: their detail request fails
        val spinning = listOf(StadiumTicketChooseOrderActivity::class.java, StadiumTicketOrderActivity::class.java,
            StadiumTicketPayActivity::class.java).filter { cls ->
            val a = open(cls, Intent().putExtra(cls.name + "_id", "o1"))
            waitUntil { retryOverlay(a) != null }
            spinnerShown()
        }
        assertEquals(emptyList<Any>(), spinning)
    }

    // ------------------------------------------------------------------ my orders

    @Test
    fun unpaidOrderIsPaidFromTheList() {
        newUser()
        // Row 1 of si0601 is a free ticket, so the order's total is ￥0.0 and paying it completes
        // on the order screen.
        val order = buy(tickets("si0601"), 1, 1) // the free ticket
        var lists = orderLists()
        // The single unpaid order counts in the all and unpaid tabs only.
        assertCounts(lists, 1, 1, 0, 0)
        val lv = lists.getValue(2)
        val row = orders(lv).getView(0, null, lv)
        assertEquals("待支付", text(row.findViewById(R.id.tv_status)))
        clearStarted()
        // Pay on the row reopens the order screen for the same order id.
        click(row.findViewById(R.id.tv_order_pay))
        val again = next(StadiumTicketOrderActivity::class.java)
        assertEquals(orderId(order), orderId(again))
        waitUntil { text(again.findViewById(R.id.tv_pay_value)) == "￥0.0" }
        again.findViewById<CheckBox>(R.id.check_rules).isChecked = true
        click(again.findViewById(R.id.tv_to_pay))
        waitUntil { shown() == "支付成功" }
        // The tabs are opened again for fresh counts: the order has moved from unpaid to paid.
        lists = orderLists()
        assertCounts(lists, 1, 0, 1, 0)
    }

    @Test
    fun unpaidOrderIsCancelledFromTheList() {
        newUser()
        buy(tickets("si0102"), 1, 1)
        var lists = orderLists()
        assertCounts(lists, 1, 1, 0, 0)
        val lv = lists.getValue(2)
        click(orders(lv).getView(0, null, lv).findViewById(R.id.tv_order_cancel))
        waitUntil { shown() == "已取消" }
        // The open tabs drop the order from unpaid at once but do not add it to cancelled; only a
        // new set of tabs shows it there.
        assertCounts(lists, 1, 0, 0, 0)
        lists = orderLists()
        assertCounts(lists, 1, 0, 0, 1)
        val all = lists.getValue(0)
        assertEquals("已取消", text(orders(all).getView(0, null, all).findViewById(R.id.tv_status)))
    }

    @Test
    fun orderDetailShowsEntranceQrCodeAndCancels() {
        newUser()
        buy(tickets("si0102"), 0, 1)
        val all = orderLists().getValue(0)
        waitUntil { orders(all).count == 1 }
        clearStarted()
        // Position 1 is the first order when one header row sits above it in the list.
        all.performItemClick(all, 1, 1)
        val d = next(OrderUserDetailActivity::class.java)
        waitUntil { text(d.findViewById(R.id.tv_order_info_005)) == "待支付" }
        assertEquals("订单金额：￥25.0", text(d.findViewById(R.id.tv_order_info_003)))
        val lv = d.findViewById<ListView>(R.id.lv_content)
        val row = lv.adapter.getView(0, null, lv)
        assertEquals("成人单次票", text(row.findViewById(R.id.tv_order_status)))
        // The entrance code is six digits.
        assertTrue(text(row.findViewById(R.id.tv_number)).matches(Regex("\\d{6}")))
        click(row.findViewById(R.id.tv_go_saoma))
        waitUntil { ShadowDialog.getLatestDialog() is DialogOfShowCard }
        // The QR button opens the card dialog, whose image must hold a bitmap.
        val qr = ShadowDialog.getLatestDialog().findViewById<ImageView>(R.id.iv_show_img).drawable
        assertNotNull((qr as BitmapDrawable).bitmap)
        // an unpaid order can be cancelled from its detail
        click(d.findViewById(R.id.tv_to_cancel))
        waitUntil { text(d.findViewById(R.id.tv_order_info_005)) == "已取消" }
        // Once the order is cancelled, the pay button is hidden.
        assertEquals(View.GONE, d.findViewById<View>(R.id.tv_to_pay).visibility)
    }
}
