/*
 * Tests three home screens under Robolectric. The first is the facility list, with paging and with
 * district and type filters picked in wheel dialogs. The second is the health-management site list
 * and the third is the public service notice. Rows are read with the package's rows helper. choose
 * turns a dialog's wheel until a named entry sits in its middle, then confirms.
 */
package com.minozo.hefeisport.home

import android.view.ViewGroup
import android.widget.HeaderViewListAdapter
import android.widget.ListView
import com.minozo.hefeisport.AppTest
import com.minozo.hefeisport.R
import com.minozo.hefeisport.bean.FacilityInfo
import com.minozo.hefeisport.dialog.DialogOfFacilityCity
import com.minozo.hefeisport.dialog.DialogOfFacilityType
import com.minozo.hefeisport.module.home.HealthManagementListActivity
import com.minozo.hefeisport.module.home.PublicServiceActivity
import com.minozo.hefeisport.module.home.facility.FacilityListActivity
import com.minozo.hefeisport.view.wheel.WheelView
import kotlinx.android.synthetic.main.activity_h_facility_list.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class HomeServicesTest : AppTest() {

    /**
     * Casts every row to FacilityInfo, so a row of another type fails here.
     */
    private fun facilities(a: FacilityListActivity) = rows(a.srlv_refresh).map { it as FacilityInfo }

    /** Turns the wheel of the dialog just shown to [name], and confirms. */
    private fun choose(name: String) {
        val dialog = ShadowDialog.getLatestDialog()
        val wheel = dialog.findViewById<WheelView>(R.id.wheelItem)
        // Tries at most the first 20 entries; if the name is not among them the wheel stays on the
        // last one tried and OK confirms that.
        for (i in 0 until 20) {
            wheel.setCurrentItem(i)
            // The wheel's middle child is taken as the selected entry, searched for an exact text
            // match.
            if (findText(wheel.getChildAt(wheel.childCount / 2), name) != null) break
        }
        click(dialog.findViewById(R.id.btnOk))
    }

    @Test
    fun facilitiesPageAndNarrowByDistrictAndType() {
        val a = open(FacilityListActivity::class.java)
        // The first page brings 7 facilities.
        waitUntil { facilities(a).size == 7 }
        val distances = facilities(a).map { it.distance!! }
        // Rows must come in ascending distance; the !! fails if any facility lacks one.
        assertEquals(distances.sorted(), distances)
        // "load more" until the last page is in
        val footer = (a.srlv_refresh.adapter as HeaderViewListAdapter).let {
            (it.getView(it.count - 1, null, a.srlv_refresh) as ViewGroup).getChildAt(0)
        }
        // The footer is clicked on every poll until all 9 facilities are in, so more than one
        // further page still ends the wait.
        waitUntil { footer.performClick(); facilities(a).size == 9 }
        // Nine distinct ids show the next page added no row already shown.
        assertEquals(9, facilities(a).map { it.id }.toSet().size)

        click(a.ll_search_quyu)
        // Ensures the district dialog is the latest before choose reads its wheel.
        waitUntil { ShadowDialog.getLatestDialog() is DialogOfFacilityCity }
        choose("庐阳区")
        // Only fa02 and fa05 are in the chosen district.
        waitUntil { facilities(a).map { it.id }.toSet() == setOf("fa02", "fa05") }
        assertEquals("庐阳区", a.tv_seatch_quyu.text.toString())

        // a type the district has none of: the list empties
        click(a.ll_search_fuwu)
        waitUntil { ShadowDialog.getLatestDialog() is DialogOfFacilityType }
        choose("篮球场")
        waitUntil { facilities(a).isEmpty() }
        assertEquals("篮球场", a.tv_search_fuwu.text.toString())
    }

    @Test
    fun healthManagementListsTheSites() {
        val a = open(HealthManagementListActivity::class.java)
        val list = a.v<ListView>(R.id.srlv_refresh)
        // Read without a wait, so this list must be filled when the screen opens.
        assertEquals(5, list.adapter.count)
        val row = list.adapter.getView(0, null, list)
        // The first row must show the site's name, address and phone.
        assertTrue(texts(row).containsAll(listOf("蜀山区体质监测站", "蜀山区体育路1号", "0551-12345601")))
    }

    @Test
    fun publicServicePageShowsItsNotice() {
        val a = open(PublicServiceActivity::class.java)
        assertTrue(texts(a.window.decorView).contains("暂无公共服务信息"))
    }
}
