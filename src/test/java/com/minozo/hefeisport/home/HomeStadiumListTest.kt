/*
 * Tests the home screen's stadium rows, headline ticker and sport icons, the stadium list screen
 * with its filters and price sort, and the school venue list, under Robolectric. The helpers at
 * the top serve every test of this package. rows and tapRow read and tap a list's own rows past
 * the header. forgetStarted empties the queue of started intents, so started returns the one a
 * following tap causes. findText searches a view tree for an exact text. Several checks read the
 * started intent rather than an opened screen, checking which screen and id the tap asks for.
 */
package com.minozo.hefeisport.home

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.HeaderViewListAdapter
import android.widget.ListView
import android.widget.TextSwitcher
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.minozo.hefeisport.AppTest
import com.minozo.hefeisport.R
import com.minozo.hefeisport.bean.IconInfo
import com.minozo.hefeisport.bean.StadiumInfo
import com.minozo.hefeisport.module.common.MainActivity
import com.minozo.hefeisport.module.consult.NewLookActivity
import com.minozo.hefeisport.module.home.HealthManagementListActivity
import com.minozo.hefeisport.module.home.stadium.FragmentStadiumList
import com.minozo.hefeisport.module.home.stadium.StadiumHomeDetailActivity
import com.minozo.hefeisport.module.home.stadium.StadiumListActivity
import com.minozo.hefeisport.module.home.stadium.StadiumTicketDetailActivity
import com.minozo.hefeisport.module.home.swimTrain.SwimTrainActivity
import com.minozo.hefeisport.module.login.LoginActivity
import com.minozo.hefeisport.view.GXTabIconLayout
import com.minozo.hefeisport.view.GXTabLayout
import kotlinx.android.synthetic.main.fragment_stadium_list.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// Helpers shared by the home tests of this package.

fun <T : View> Activity.v(id: Int): T = findViewById(id)

/** The rows of a list's own adapter (an XListView wraps it with its header and footer). */
fun rows(list: ListView): List<Any> {
    // Same unwrapping as the events package's rows; a list with no adapter yet gives no rows.
    val a = (list.adapter as? HeaderViewListAdapter)?.wrappedAdapter ?: list.adapter ?: return emptyList()
    return (0 until a.count).map { a.getItem(it) }
}

/** Taps row [index] of the list's own adapter, as a user does. */
fun tapRow(list: ListView, index: Int) {
    // Adds the header count only for a wrapped adapter, e.g. row 4 under one header is position 5;
    // a plain adapter adds nothing.
    val pos = index + ((list.adapter as? HeaderViewListAdapter)?.headersCount ?: 0)
    // The position doubles as the id passed with the click.
    list.performItemClick(list.adapter.getView(pos, null, list), pos, pos.toLong())
}

fun forgetStarted() {
    // Each read pops one intent off the application's queue, so the loop ends once the queue is
    // empty.
    while (shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity != null) Unit
}

/** The screen the app started last (not opened). */
fun AppTest.started(): Intent {
    // Waits for the next started intent and returns it; the intent is popped, so another call
    // waits for a newer start.
    var intent: Intent? = null
    // Captured inside the wait, since reading nextStartedActivity removes it and a second read
    // would miss it.
    waitUntil { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { intent = it } != null }
    return intent!!
}

/**
 * Depth-first: a TextView whose whole text equals [text] is returned, otherwise children are
 * searched in order and the first hit wins; partial matches do not count.
 */
fun findText(view: View, text: String): View? = when {
    view is TextView && view.text.toString() == text -> view
    view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { findText(view.getChildAt(it), text) }.firstOrNull()
    else -> null
}

class HomeStadiumListTest : AppTest() {

    private fun stadiums(f: FragmentStadiumList) = rows(f.srlv_refresh).map { it as StadiumInfo }

    /** Runs [action] and waits for the list it reloads: each reload with rows puts in a new adapter. */
    private fun reload(f: FragmentStadiumList, action: () -> Unit): List<StadiumInfo> {
        // The wrapped adapter is compared by identity, so the wait ends only when the list gets a
        // new adapter, not when the old one changes; the cast fails if the list is not wrapped.
        val before = (f.srlv_refresh.adapter as HeaderViewListAdapter).wrappedAdapter
        action()
        waitUntil { (f.srlv_refresh.adapter as HeaderViewListAdapter).wrappedAdapter !== before }
        return stadiums(f)
    }

    /**
     * Finds the fragment whose argument under TAG + "_id" equals [code]; first throws if none has
     * it.
     */
    private fun tab(a: StadiumListActivity, code: String): FragmentStadiumList {
        // The wait covers only the first stadium fragment to appear.
        waitUntil { a.supportFragmentManager.fragments.any { it is FragmentStadiumList } }
        return a.supportFragmentManager.fragments.filterIsInstance<FragmentStadiumList>()
            .first { it.arguments!!.getString(FragmentStadiumList.TAG + "_id") == code }
    }

    @Test
    fun homeListsNearbyStadiumItemsAndOpensTheTappedOneAndTheSportTab() {
        login()
        val main = open(MainActivity::class.java)
        val list = main.v<ListView>(R.id.lv_main_content)
        waitUntil { rows(list).isNotEmpty() }
        // two items of one stadium are two rows: each row opens its own item
        val shown = rows(list).map { it as StadiumInfo }
        // Row 4, the one tapped below, is si0101.
        assertEquals(listOf("si0301", "si0401", "si0201", "si0202", "si0101"), shown.map { it.stadiumItemId })
        forgetStarted()
        tapRow(list, 4)
        val detail = next(StadiumHomeDetailActivity::class.java)
        // The detail title must equal the tapped row's stadium name.
        waitUntil { detail.v<TextView>(R.id.tv_title).text == shown[4].stadiumName }

        // the headline ticker opens the article it shows
        val ticker = main.v<TextSwitcher>(R.id.text)
        waitUntil { (ticker.currentView as TextView).text.isNotEmpty() }
        // Read once before the tap; the started intent must carry the id of the article with this
        // title.
        val title = (ticker.currentView as TextView).text.toString()
        forgetStarted()
        click(ticker)
        val article = started()
        assertEquals(NewLookActivity::class.java.name, article.component!!.className)
        // The expected id is the first article with this title in the server's data.
        val id = server.data().getJSONArray("articles").map { it as JSONObject }.first { it.getString("title") == title }
        assertEquals(id.getString("id"), article.getStringExtra(NewLookActivity.TAG + "_id"))

        // a sport icon opens the stadium list on that sport's tab
        val icons = main.v<View>(R.id.ril_content)
        waitUntil { findText(icons, "网球") != null }
        // The click goes to the parent of the matched text, the cell holding it.
        click(findText(icons, "网球")!!.parent as View)
        val stadiumList = next(StadiumListActivity::class.java)
        val pager = stadiumList.v<GXTabLayout>(R.id.tab_layout_main).viewPager
        waitUntil { pager.adapter != null }
        // The tennis icon must open the pager on page 5.
        assertEquals(5, pager.currentItem)
        val tennis = tab(stadiumList, "wangqiu")
        waitUntil { stadiums(tennis).isNotEmpty() }
        // Only si0202 and si0401 offer tennis.
        assertEquals(setOf("si0202", "si0401"), stadiums(tennis).map { it.stadiumItemId }.toSet())
    }

    @Test
    fun sportIconsGivenAgainShowTheNewIcons() {
        val main = open(MainActivity::class.java)
        val icons = main.v<GXTabIconLayout>(R.id.ril_content)
        waitUntil { findText(icons, "网球") != null }
        // One new icon replaces the set, so the old entries must be gone afterwards.
        icons.setDataIcon(listOf(IconInfo().apply { code = "panyan"; codeName = "攀岩"; icon = "${server.baseUrl()}/img/icon_panyan.png" }))
        waitUntil { true }
        assertTrue(findText(icons, "攀岩") != null && findText(icons, "网球") == null)
    }

    @Test
    fun tilesAskForLoginExceptHealthManagement() {
        val main = open(MainActivity::class.java)
        forgetStarted()
        // A tile needing login starts the login screen, while health management starts its own
        // screen without login.
        click(main.v(R.id.tv_h_xuexiaochangdi))
        assertEquals(LoginActivity::class.java.name, started().component!!.className)
        click(main.v(R.id.tv_h_jiankangguanli))
        assertEquals(HealthManagementListActivity::class.java.name, started().component!!.className)
    }

    @Test
    fun stadiumListNarrowsByDistrictServicesPriceAndKeyword() {
        val f = tab(open(StadiumListActivity::class.java), "")
        // Ten items before any filter.
        waitUntil { stadiums(f).size == 10 }

        click(f.ll_search_quyu)
        // Choosing a district reloads the list and puts the district's name in the header field.
        var shown = reload(f) { click(f.tv_dis_340104) }
        assertEquals(setOf("si0201", "si0202"), shown.map { it.stadiumItemId }.toSet())
        assertEquals("蜀山区", f.tv_seatch_quyu.text.toString())
        click(f.ll_search_quyu)
        // The district choice is reset before the next filter, so each filter is checked alone.
        reload(f) { click(f.tv_dis_all) }

        // services: every chosen tag must be offered
        click(f.ll_search_fuwu)
        click(f.tv_tagLabelArray_wifi)
        click(f.tv_tagLabelArray_shangpinshoumai)
        // Only items offering both tags remain, and the header joins the tags with a comma.
        shown = reload(f) { click(f.tv_fw_ok) }
        assertEquals(setOf("si0101", "si0102", "si0103"), shown.map { it.stadiumItemId }.toSet())
        assertEquals("wifi,商品售卖", f.tv_search_fuwu.text.toString())
        click(f.ll_search_fuwu)
        // Resets the service choice before the sort checks.
        click(f.tv_tagLabelArray)
        reload(f) { click(f.tv_fw_ok) }

        click(f.ll_search_paixu)
        // Sort 0 must give ascending minPrice and sort 1 descending; the two first prices must
        // differ, so the sorts cannot be the same order.
        val cheapFirst = reload(f) { click(f.tv_sn_price_sort_0) }.map { it.minPrice }
        assertEquals(cheapFirst.sortedBy { it }, cheapFirst)
        click(f.ll_search_paixu)
        val dearFirst = reload(f) { click(f.tv_sn_price_sort_1) }.map { it.minPrice }
        assertEquals(dearFirst.sortedByDescending { it }, dearFirst)
        // The !! fails if either first price is null.
        assertTrue(dearFirst.first()!! > cheapFirst.first()!!)

        f.et_go_search.setText("游泳")
        // The keyword search runs on the keyboard search action and matches two items.
        shown = reload(f) { f.et_go_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        assertEquals(setOf("si0102", "si0301"), shown.map { it.stadiumItemId }.toSet())

        // nothing matches: the rows shown before go away
        f.et_go_search.setText("没有这个场馆")
        f.et_go_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil { stadiums(f).isEmpty() }
        // With no rows, loading more is turned off on the list.
        assertTrue(!f.srlv_refresh.isPullLoadEnable())
    }

    @Test
    fun schoolVenuesListTheActivitysStadiumsAndOpenByBookMode() {
        val swim = open(SwimTrainActivity::class.java)
        // This screen lists its venues in swim_train_srlv_refresh.
        val list = swim.v<ListView>(R.id.swim_train_srlv_refresh)
        waitUntil { rows(list).isNotEmpty() }
        val shown = rows(list).map { it as StadiumInfo }
        assertEquals(setOf("si0701", "si0801"), shown.map { it.stadiumItemId }.toSet())
        forgetStarted()
        // The row is found by item id, so the tap does not depend on list order.
        tapRow(list, shown.indexOfFirst { it.stadiumItemId == "si0801" })
        val ticket = started()
        // si0801 opens the ticket detail screen, with its item id under that screen's TAG + "_id"
        // extra.
        assertEquals(StadiumTicketDetailActivity::class.java.name, ticket.component!!.className)
        assertEquals("si0801", ticket.getStringExtra(StadiumTicketDetailActivity.TAG + "_id"))
        // No drain is needed first: started() above already popped the ticket intent.
        tapRow(list, shown.indexOfFirst { it.stadiumItemId == "si0701" })
        // si0701 opens the home detail screen instead, with its id under that screen's tag.
        assertEquals("si0701", started().getStringExtra(StadiumHomeDetailActivity.getTAG() + "_id"))
    }
}
