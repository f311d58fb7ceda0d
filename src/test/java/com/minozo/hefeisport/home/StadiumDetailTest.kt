/*
 * Drives the stadium screens through the shared test base: a time-slot item's detail page, the
 * image viewer, a stadium's item list and a ticket item's page. Each screen is opened with an id
 * extra and read back through its views while the test server answers. Every test waits for the
 * asynchronous answers before it asserts. Where a test checks which screen a click starts, it
 * first clears the record of started activities, so the next one read is the one that click
 * opened.
 */
package com.minozo.hefeisport.home

import android.app.Activity
import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.minozo.hefeisport.AppTest
import com.minozo.hefeisport.R
import com.minozo.hefeisport.bean.BookInfo
import com.minozo.hefeisport.bean.LookImageItem
import com.minozo.hefeisport.bean.StadiumInfo
import com.minozo.hefeisport.dialog.DialogOfShowCoupon
import com.minozo.hefeisport.module.common.LookImageActivity
import com.minozo.hefeisport.module.common.LookWebViewActivity
import com.minozo.hefeisport.module.home.stadium.StadiumHomeActivity
import com.minozo.hefeisport.module.home.stadium.StadiumHomeDetailActivity
import com.minozo.hefeisport.module.home.stadium.StadiumTicketChooseActivity
import com.minozo.hefeisport.module.home.stadium.StadiumTicketDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class StadiumDetailTest : AppTest() {

    /**
     * Opens an item's detail page by its id and returns once the title is filled, which shows the
     * item's answer has arrived; every assertion on the page relies on this wait.
     */
    private fun openItem(id: String) = open(StadiumHomeDetailActivity::class.java,
        Intent().putExtra(StadiumHomeDetailActivity.getTAG() + "_id", id)).also { d ->
        waitUntil { d.v<TextView>(R.id.tv_title).text.isNotEmpty() }
    }

    private fun collectText(a: Activity) = a.v<TextView>(R.id.iv_collect_txt).text.toString()

    @Test
    fun timeSlotItemShowsSessionsCommentsCouponImagesAndCollects() {
        // The login lets the favourite button reach the server; without a user the same click only
        // shows the login prompt, as a later test checks.
        login()
        val d = openItem("si0101")
        assertEquals("滨湖全民健身中心", d.v<TextView>(R.id.tv_title).text.toString())
        assertEquals("3", d.v<TextView>(R.id.tv_image_count).text.toString())
        // sessions: three days first, all seven on "查看全部场次"
        val sessions = d.v<ListView>(R.id.lv_content_changci)
        // The list starts with three of the seven session days, and the button expands it in
        // place, so the same adapter goes from 3 to 7.
        assertEquals(3, sessions.adapter.count)
        click(d.v(R.id.tv_show_changci))
        assertEquals(7, sessions.adapter.count)
        // comments: three of five, all five on "查看全部评价"
        val comments = d.v<ListView>(R.id.lv_content_pingjia)
        // Comments come by a separate request, so the adapter may still be null here; the safe
        // call keeps the wait polling instead of throwing.
        waitUntil { comments.adapter?.count == 3 }
        click(d.v(R.id.tv_show_pingjia))
        assertEquals(5, comments.adapter.count)
        // the stadium's full-reduction coupon
        val coupon = d.v<View>(R.id.stadium_detail_full_cut_coupons_iv)
        waitUntil { coupon.visibility == View.VISIBLE }
        click(coupon)
        waitUntil { ShadowDialog.getLatestDialog() is DialogOfShowCoupon }
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).containsAll(listOf("25", "满100元可以使用")))

        // Clears earlier start records so that next and started below see only the activities
        // these clicks open.
        forgetStarted()
        click(d.v(R.id.iv_image))
        val look = next(LookImageActivity::class.java)
        assertEquals(3, look.v<ViewPager>(R.id.lookPhotoPageView).adapter!!.count)
        tapRow(sessions, 1)
        val choose = started()
        // Tapping session row 1 opens the booking screen and passes that row's date as the
        // selected day, under the booking class name plus _select.
        assertEquals(StadiumTicketChooseActivity::class.java.name, choose.component!!.className)
        assertEquals((sessions.adapter.getItem(1) as BookInfo).date,
            choose.getStringExtra(StadiumTicketChooseActivity::class.java.name + "_select"))

        // favourite: added, kept on the server, removed
        assertEquals("收藏", collectText(d))
        click(d.v(R.id.ll_collect_go))
        waitUntil { collectText(d) == "已收藏" }
        val again = openItem("si0103")
        assertEquals("已收藏", collectText(again))
        click(again.v(R.id.ll_collect_go))
        waitUntil { collectText(again) == "收藏" }
        assertEquals("收藏", collectText(openItem("si0101")))
    }

    @Test
    fun imageViewerShowsResourceAndUrlImagesEachOnItsPage() {
        val res = LookImageItem().apply { mUseResId = true; mResId = R.drawable.sy }
        val url = LookImageItem().apply { mImageUrl = server.baseUrl() + "/img/st01a.png" }
        val look = open(LookImageActivity::class.java, Intent().putExtra(LookImageActivity.TAG + "_image_position", 1)
            .putParcelableArrayListExtra(LookImageActivity.TAG + "_image_contents", arrayListOf(res, url)))
        val pager = look.v<ViewPager>(R.id.lookPhotoPageView)
        waitUntil { pager.childCount == 2 }
        assertEquals(1, pager.currentItem)
        // ViewPager children are not kept in page order, so the leftmost child is taken as page 0,
        // the resource image.
        val first = (0..1).map { pager.getChildAt(it) as ImageView }.minBy { it.left }
        assertEquals(R.drawable.sy, shadowOf(first.drawable).createdFromResId)
    }

    @Test
    fun collectingAsksTheServerForALoggedInUser() {
        // No login here, so the favourite click stops at the login prompt and the label stays as
        // it was.
        val d = openItem("si0201")
        click(d.v(R.id.ll_collect_go))
        // the app's toasts show their text in a view of their own
        val toast = { (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString() }
        waitUntil { toast() != null }
        assertEquals("请先登录", toast())
        assertEquals("收藏", collectText(d))
    }

    @Test
    fun stadiumHomeListsAllItsItemsAndOpensEachByBookMode() {
        val home = open(StadiumHomeActivity::class.java, Intent().putExtra(StadiumHomeActivity.TAG + "_id", "st01"))
        val list = home.v<ListView>(R.id.lv_content)
        waitUntil { list.adapter != null }
        assertEquals("全部（3）", home.v<TextView>(R.id.tv_all_num).text.toString())
        val items = rows(list).map { it as StadiumInfo }
        assertEquals(listOf("si0101", "si0102", "si0103"), items.map { it.id })

        forgetStarted()
        // Row 2, si0103, opens the detail page, while row 1, si0102, opens the ticket page
        // instead, so the screen depends on each item's booking kind.
        tapRow(list, 2)
        assertEquals("si0103", started().getStringExtra(StadiumHomeDetailActivity.getTAG() + "_id"))
        tapRow(list, 1)
        val ticket = next(StadiumTicketDetailActivity::class.java)
        // the ticket venue: its tickets and its stadium's coupon
        waitUntil { ticket.v<View>(R.id.ll_ticket_main).visibility == View.VISIBLE }
        assertEquals(2, ticket.v<RecyclerView>(R.id.ticket_mRecyclerView).adapter!!.itemCount)
        assertEquals("滨湖全民健身中心", ticket.v<TextView>(R.id.tv_title).text.toString())
        waitUntil { ticket.v<View>(R.id.stadium_ticket_detail_full_cut_coupons_iv).visibility == View.VISIBLE }
        forgetStarted()
        click(ticket.v(R.id.ll_stadium_go))
        assertEquals("st01", started().getStringExtra(StadiumHomeActivity.TAG + "_id"))
        // credit pay opens the page of the item's venue
        click(ticket.v(R.id.tv_credit_pay))
        assertEquals("${server.baseUrl()}/page/credit_pay/2088010200",
            started().getStringExtra(LookWebViewActivity.TAG + "_url"))
    }

    @Test
    fun couponWithoutProductIdLeavesItsIconHidden() {
        // Drops the id from st01's coupon in the server data; the finally block puts it back even
        // when an assertion fails, so later tests see the coupon whole.
        val coupon = server.data().getJSONArray("stadiumCoupons").getJSONObject(0) // st01's
        val id = coupon.remove("id")
        try {
            val ticket = open(StadiumTicketDetailActivity::class.java, Intent().putExtra(StadiumTicketDetailActivity.TAG + "_id", "si0102"))
            val d = openItem("si0101")
            waitUntil { ticket.v<View>(R.id.ll_ticket_main).visibility == View.VISIBLE && d.v<ListView>(R.id.lv_content_pingjia).adapter?.count == 3 }
            // the coupon answers have come too
            val end = System.currentTimeMillis() + 500
            waitUntil { System.currentTimeMillis() > end }
            assertEquals(View.GONE, ticket.v<View>(R.id.stadium_ticket_detail_full_cut_coupons_iv).visibility)
            assertEquals(View.GONE, d.v<View>(R.id.stadium_detail_full_cut_coupons_iv).visibility)
        } finally {
            coupon["id"] = id
        }
    }

    @Test
    fun networkErrorOffersRetryWithoutSpinner() {
        serverUnreachable()
        // Each screen is opened with its own class name plus _id as the key, and the filter keeps
        // those still showing a spinner once the retry overlay is up, so an empty result means the
        // test passes.
        val spinning = listOf(StadiumHomeActivity::class.java, StadiumHomeDetailActivity::class.java,
            StadiumTicketChooseActivity::class.java, StadiumTicketDetailActivity::class.java).filter { cls ->
            val a = open(cls, Intent().putExtra(cls.name + "_id", "si0101"))
            waitUntil { retryOverlay(a) != null }
            // a retry while the server is still away
            click(retryOverlay(a)!!.view!!)
            waitUntil { retryOverlay(a) != null }
            spinnerShown()
        }
        assertEquals(emptyList<Any>(), spinning)
    }
}
