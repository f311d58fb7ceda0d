/*
 * Exercises the event screens under Robolectric and defines the list and wheel helpers that tests
 * in other packages import. The tests go from the event list to an event's detail, then through
 * the registration form and its confirmation dialog, into the registrant query and the user's own
 * registrations. They also cover keyword search, a closed event, the photo and video pages, paging
 * of a search, and error views when the server cannot be reached. Two tests put a local HttpServer
 * in front of the app. One records which page the app asks for and the other answers every request
 * with a fixed body. pointAppAt switches the app to it, and finally stops it.
 */
package com.minozo.hefeisport.events

import android.app.Dialog
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.HeaderViewListAdapter
import android.widget.ListView
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.minozo.hefeisport.AppTest
import com.minozo.hefeisport.R
import com.minozo.hefeisport.bean.EventMatchInfo
import com.minozo.hefeisport.bean.EventsInfo
import com.minozo.hefeisport.bean.MVTypeInfo
import com.minozo.hefeisport.module.common.LookWebViewActivity
import com.minozo.hefeisport.module.common.MainActivity
import com.minozo.hefeisport.module.home.events.*
import com.minozo.hefeisport.module.user.events.EventsUserActivity
import com.minozo.hefeisport.module.user.events.FragmentUserEventsList
import com.minozo.hefeisport.utils.DateUtil
import com.minozo.hefeisport.view.GXTabLayout
import com.minozo.hefeisport.view.listview.XListView
import com.minozo.hefeisport.view.wheel.WheelView
import com.sun.net.httpserver.HttpServer
import kotlinx.android.synthetic.main.activity_h_events_detail.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.net.URL

/** Rows of a list (without the pull-to-refresh header and footer). */
fun rows(lv: ListView): List<Any> {
    // An XListView wraps its adapter in a HeaderViewListAdapter; unwrapping leaves only data rows,
    // and a list with no adapter yet gives an empty list, so waits can poll before the first load.
    val a = (lv.adapter as? HeaderViewListAdapter)?.wrappedAdapter ?: lv.adapter ?: return emptyList()
    // Rows are whatever getItem returns per position, e.g. an EventsInfo, or a whole list of
    // MVTypeInfo for a photo-grid row.
    return (0 until a.count).map { a.getItem(it) }
}

/** Taps row [i] of a list with a header row, as a user does. */
fun clickRow(lv: ListView, i: Int) = lv.performItemClick(lv.adapter.getView(i + 1, null, lv), i + 1, i.toLong())

/** Picks [item] on the wheel of the dialog shown last and confirms. */
fun pickOnWheel(item: Int) {
    // Takes the newest dialog Robolectric tracks, so the wheel dialog must be the last one opened
    // before this is called.
    val dialog: Dialog = ShadowDialog.getLatestDialog()
    // The index counts from zero, so 1 selects the wheel's second entry; OK then confirms whatever
    // is selected.
    dialog.findViewById<WheelView>(R.id.wheelItem).setCurrentItem(item)
    dialog.findViewById<View>(R.id.btnOk).performClick()
}

class EventsTest : AppTest() {

    /** A server on a free local port that answers each request with [answer] of its path and query. */
    private fun localServer(answer: (URI) -> ByteArray) = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        // Port 0 above lets the system pick a free port, read back later through address.port; the
        // root context receives every path.
        createContext("/") { ex ->
            val body = answer(ex.requestURI)
            // The exact length is sent before the body, so a non-empty body goes out with a fixed
            // length rather than chunked.
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        // With no executor set, requests are handled on the thread that start creates, so answer
        // runs off the test thread.
        start()
    }

    /**
     * Selects page [tab] of the list screen's pager and returns that page's list once it has rows;
     * the fragment is picked by its index among FragmentEventsList instances, so the manager's
     * order must match the tab order.
     */
    private fun eventList(list: EventsListActivity, tab: Int): ListView {
        val pager = list.findViewById<GXTabLayout>(R.id.tab_layout_main).viewPager
        // A missing adapter counts as zero pages, so the wait ends only when the pager has a page
        // at the index.
        waitUntil { pager.adapter?.count ?: 0 > tab }
        pager.currentItem = tab
        val f = list.supportFragmentManager.fragments.filterIsInstance<FragmentEventsList>()[tab]
        val lv = f.view!!.findViewById<ListView>(R.id.srlv_refresh)
        waitUntil { rows(lv).isNotEmpty() }
        return lv
    }

    @Test
    fun browseRegisterAndFindTheRegistration() {
        login()
        val list = open(EventsListActivity::class.java)
        // the 羽毛球 tab lists only badminton events
        val badminton = eventList(list, 1)
        // e01 must be the only event in the badminton tab.
        assertEquals(listOf("e01"), rows(badminton).map { (it as EventsInfo).id })
        clickRow(badminton, 0)
        val detail = next(EventsDetailActivity::class.java)
        // the detail and its outline come in two answers
        // the outline goes in as HTML, not as a URL in which '%' and '#' would be escapes
        waitUntil { detail.tv_title.text.toString() == "合肥市全民健身羽毛球邀请赛" && shadowOf(detail.wb_content).lastLoadDataWithBaseURL != null }
        assertTrue(shadowOf(detail.wb_content).lastLoadDataWithBaseURL.data.contains("报名须知"))
        assertEquals("合肥市包河区滨湖全民健身中心", detail.tv_address.text.toString())
        // Registration for e01 is still open, so the bar leading to the form is visible; the
        // closed event e03 later expects it gone.
        assertEquals(View.VISIBLE, detail.ll_to_go.visibility)
        click(detail.tv_to_go)
        pickOnWheel(1) // 女子单打
        val submit = next(EventsSubmitActivity::class.java)
        val form = submit.findViewById<ListView>(R.id.lv_content)
        // Five rows make up the form; the loop below finds fields by their labels, not by
        // position.
        waitUntil { form.childCount == 5 }
        // The certificate number joins a fixed prefix with the last eight characters of
        // newMobile(), and the query and user lists below find the registration by this value.
        val cert = "3401041990" + newMobile().takeLast(8)
        val typed = mapOf("姓名" to "李娜", "证件号码" to cert)
        // The sex field is picked on a wheel, name and certificate are typed, and any row whose
        // label is not in typed is left untouched.
        for (i in 0 until form.childCount) {
            val row = form.getChildAt(i)
            val label = row.findViewById<TextView>(R.id.tv_title).text.toString()
            if (label == "性别") {
                click(row.findViewById(R.id.tv_content))
                // Index 1 on the sex wheel is expected to give 女, which the wait then confirms in
                // the row itself.
                pickOnWheel(1)
                waitUntil { row.findViewById<TextView>(R.id.tv_content).text.toString() == "女" }
            } else typed[label]?.let { row.findViewById<EditText>(R.id.et_content).setText(it) }
        }
        // Taps submit and checks the confirmation dialog shows the certificate number. It then
        // confirms and returns the toast that follows, resetting it so the next send waits for a
        // new one.
        fun send(): String? {
            click(submit.findViewById(R.id.tv_to_go))
            val confirm = ShadowDialog.getLatestDialog()
            assertTrue(texts(confirm.window!!.decorView).any { it.contains(cert) })
            click(confirm.findViewById(R.id.tv_right))
            // The submit round trip gets an explicit 30000 timeout.
            waitUntil(30000) { toast() != null }
            return toast().also { ShadowToast.reset() }
        }
        val phone = form.getChildAt(3).findViewById<EditText>(R.id.et_content) // 手机号码, left empty
        // Clears toasts from earlier steps, so the first send reads the one caused by the empty
        // phone field.
        ShadowToast.reset()
        // The same form is sent twice: refused while the phone is empty, accepted once a number is
        // typed.
        assertEquals("请填写手机号码", send())
        phone.setText("13911112222")
        assertEquals("报名成功", send())

        // who registered: the new registration is there, and a search by its certificate finds it
        click(detail.tv_baoming_query)
        val query = next(EventsApplyQueryActivity::class.java)
        val applied = query.findViewById<ListView>(R.id.srlv_refresh)
        // The list is polled until a row carries this run's certificate number.
        waitUntil { rows(applied).any { (it as EventMatchInfo).certificateNo == cert } }
        query.findViewById<EditText>(R.id.et_search).setText(cert)
        click(query.findViewById(R.id.tv_to_go))
        // Searching by the certificate leaves exactly one row, the registration just made.
        waitUntil { rows(applied).size == 1 }
        assertEquals("李娜", (rows(applied)[0] as EventMatchInfo).name)
        query.findViewById<EditText>(R.id.et_search).setText("00000000000")
        click(query.findViewById(R.id.tv_to_go))
        // A number nobody registered with must empty the list rather than keep the earlier rows.
        waitUntil { rows(applied).isEmpty() }

        // the user's own registrations
        val mine = open(EventsUserActivity::class.java)
        val all = mine.supportFragmentManager.fragments.filterIsInstance<FragmentUserEventsList>()[0]
        val mineList = all.view!!.findViewById<ListView>(R.id.srlv_refresh)
        waitUntil { rows(mineList).any { (it as EventMatchInfo).certificateNo == cert } }
    }

    @Test
    fun searchByNameAndAClosedEvent() {
        login()
        val list = open(EventsListActivity::class.java)
        val all = eventList(list, 0)
        // Tab 0 holds all four events of the test data.
        assertEquals(4, rows(all).size)
        // a row shows the registration deadline and the match's start under their labels
        val first = rows(all)[0] as EventsInfo
        // Position 1 is the first data row, position 0 being the header; the view is built fresh
        // to read its two date texts.
        val row = all.adapter.getView(1, null, all)
        // Each date is formatted by DateUtil.formatDateTimeOfyMd and prefixed by its label, so the
        // row must show exactly this concatenation.
        assertEquals(listOf("报名截止时间：" + DateUtil.formatDateTimeOfyMd(first.upEndTime), "比赛时间：" + DateUtil.formatDateTimeOfyMd(first.startTime)),
            listOf(R.id.tv_end_time, R.id.tv_start_time).map { row.findViewById<TextView>(it).text.toString() })
        val search = list.supportFragmentManager.fragments.filterIsInstance<FragmentEventsList>()[0].view!!
            .findViewById<EditText>(R.id.et_go_search)
        search.setText("骑行")
        // The search runs on the keyboard's search action; typing alone does not reload.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil { rows(all).size == 1 }
        assertEquals("e02", (rows(all)[0] as EventsInfo).id)
        search.setText("不存在的赛事")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // A keyword with no match must clear the rows shown before.
        waitUntil { rows(all).isEmpty() }

        // an event whose registration is over offers no registration
        EventsDetailActivity.start(list, "e03")
        val detail = next(EventsDetailActivity::class.java)
        waitUntil { detail.tv_title.text.isNotEmpty() }
        assertEquals(View.GONE, detail.ll_to_go.visibility)
    }

    @Test
    fun photosVideosAndResults() {
        val main = open(MainActivity::class.java)
        EventsDetailActivity.start(main, "e01")
        val detail = next(EventsDetailActivity::class.java)
        waitUntil { detail.tv_title.text.isNotEmpty() }
        // The results link only has to open the web-view screen; its content is not checked.
        click(detail.tv_chengji_query)
        next(LookWebViewActivity::class.java)
        click(detail.tv_saishi_fengcai)
        val photos = next(EventsWonderfulActivity::class.java)
        val grid = photos.findViewById<ListView>(R.id.srlv_refresh)
        waitUntil { rows(grid).isNotEmpty() }
        // Each photo-grid row holds a list of MVTypeInfo, one per cell, so rows are flattened to
        // reach the items.
        val shown = rows(grid).flatMap { @Suppress("UNCHECKED_CAST") (it as List<MVTypeInfo>) }
        assertEquals(listOf("m01", "m02", "m03", "m04"), shown.map { it.id })
        // Total and shown counts both read 4, matching the four items already on screen.
        assertEquals("4", photos.findViewById<TextView>(R.id.tv_total_value).text.toString())
        assertEquals("4", photos.findViewById<TextView>(R.id.tv_now_value).text.toString())
        photos.findViewById<EditText>(R.id.et_input).setText("A015")
        click(photos.findViewById(R.id.tv_go_query))
        // The code search A015 leaves a single cell, m03.
        waitUntil { rows(grid).flatMap { it as List<*> }.map { (it as MVTypeInfo).id } == listOf("m03") }

        click(detail.tv_saishi_shipin)
        val videos = next(EventsVideoActivity::class.java)
        val vl = videos.findViewById<ListView>(R.id.srlv_refresh)
        waitUntil { rows(vl).isNotEmpty() }
        assertEquals(listOf("m05"), rows(vl).map { (it as MVTypeInfo).id })
    }

    @Test
    fun submitLookShowsTheFormFields() {
        val main = open(MainActivity::class.java)
        EventsSubmitLookActivity.start(main, "sb0101")
        val look = next(EventsSubmitLookActivity::class.java)
        val lv = look.findViewById<ListView>(R.id.lv_content)
        // Items are read straight from the adapter and cast to EventsFieldInfo, so this list has
        // no header wrapper.
        waitUntil { lv.adapter?.count ?: 0 > 0 }
        // Five field labels, in the order the form defines them.
        assertEquals(listOf("姓名", "性别", "证件号码", "手机号码", "紧急联系人"),
            (0 until lv.adapter.count).map { (lv.adapter.getItem(it) as com.minozo.hefeisport.bean.EventsFieldInfo).comment })
    }

    @Test
    fun moreOfASearchIsTheSearchsNextPage() {
        // The server's data is changed in place; finally removes the six added registrations again
        // so later tests see only the seed data.
        val registrations = server.data().getJSONArray("registrations")
        // Six members of e03 share one phone number, so a search by that number matches exactly
        // them.
        val team = (1..6).map { JSONObject(mapOf("id" to "rt0$it", "matchId" to "e03", "name" to "队员$it", "phone" to "13900000099")) }
        registrations.addAll(team)
        // Written on the local server's thread and read only after the waits.
        val pages = ArrayList<String>()
        // the server reads pages 0 and 1 alike, so the page asked for is read on the way
        val asked = localServer { uri ->
            pages.add(uri.query.split("&").first { it.startsWith("pageNo=") })
            // Forwards the same path and query to the usual test server and returns its answer
            // unchanged.
            URL(server.baseUrl() + uri).readBytes()
        }
        try {
            EventsApplyQueryActivity.start(open(MainActivity::class.java), "e03")
            val query = next(EventsApplyQueryActivity::class.java)
            val lv = query.findViewById<ListView>(R.id.srlv_refresh)
            // Seven rows before the search: the six added here plus one more registration for e03.
            waitUntil { rows(lv).size == 7 }
            query.findViewById<EditText>(R.id.et_search).setText("13900000099")
            click(query.findViewById(R.id.tv_to_go))
            waitUntil { rows(lv).size == 6 }
            // The app is switched to the recording server only after the search, so only the
            // load-more request passes through it.
            pointAppAt("http://localhost:${asked.address.port}")
            // The footer is the wrapped adapter's last view; its first child is the load-more
            // text.
            val more = (lv.adapter as HeaderViewListAdapter).let { (it.getView(it.count - 1, null, lv) as ViewGroup).getChildAt(0) as TextView }
            click(more)
            // The footer text returns to 点击加载更多 once the load has finished.
            waitUntil { more.text.toString() == "点击加载更多" }
            // One request for page 1 shows that load-more asks for the search's next page rather
            // than starting over.
            assertEquals(listOf("pageNo=1"), pages)
            // Compared as sets, so rows that the second page repeats do not change the result.
            assertEquals(team.map { it.getString("id") }.toSet(), rows(lv).map { (it as EventMatchInfo).id }.toSet())
        } finally {
            asked.stop(0)
            registrations.removeAll(team)
        }
    }

    @Test
    fun unreachableServerLeavesNoProgressOverTheRetryView() {
        val main = open(MainActivity::class.java)
        // Called after the main screen is open, so only the screens started below meet the
        // unreachable server.
        serverUnreachable()
        val progressLeft = ArrayList<Boolean>()
        // Starts a screen, waits for its retry overlay and records whether a progress spinner is
        // still showing at that moment.
        fun <T : FragmentActivity> retryView(cls: Class<T>, start: () -> Unit) {
            start()
            val a = next(cls)
            waitUntil { retryOverlay(a) != null }
            progressLeft.add(spinnerShown())
        }
        retryView(EventsSubmitActivity::class.java) { EventsSubmitActivity.start(main, "sb0101") }
        retryView(EventsSubmitLookActivity::class.java) { EventsSubmitLookActivity.start(main, "sb0101") }
        retryView(EventsDetailActivity::class.java) { EventsDetailActivity.start(main, "e01") }
        // One false per screen: submit, submit look and detail, in that order.
        assertEquals(listOf(false, false, false), progressLeft)
    }

    @Test
    fun aPageWithoutItsListShowsNoRows() {
        // Every request gets a success body whose data carries a count but no list.
        val http = localServer { """{"success":"true","code":"200","data":{"totalCount":0}}""".toByteArray() }
        try {
            val main = open(MainActivity::class.java)
            pointAppAt("http://localhost:${http.address.port}")
            EventsVideoActivity.start(main, "e01")
            // Both screens are started before the wait, so both loads reach the fixed-body server.
            val videos = next(EventsVideoActivity::class.java).findViewById<XListView>(R.id.srlv_refresh)
            EventsWonderfulActivity.start(main, "e01", "")
            val photos = next(EventsWonderfulActivity::class.java).findViewById<XListView>(R.id.srlv_refresh)
            // taken as an empty page: no rows and nothing more to load
            waitUntil { !videos.isPullLoadEnable && !photos.isPullLoadEnable }
            // Neither page may show a row.
            assertEquals(0, rows(videos).size + rows(photos).size)
        } finally {
            http.stop(0)
        }
    }
}
