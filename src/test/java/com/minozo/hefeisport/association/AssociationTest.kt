/*
 * Drives the association tab under Robolectric. It opens the main screen, switches to the
 * association tab and waits for its three category lists to fill, then checks each list's row ids.
 * It then taps one association and checks the detail screen against the server's own record. Last,
 * it checks the dialer intent that the phone field starts. The category lists are reached through
 * the tab fragment's child fragment manager. Each waitUntil holds the test until a load has shown
 * its result, so the assertions after it read settled views.
 */
package com.minozo.hefeisport.association

import android.content.Intent
import android.webkit.WebView
import android.widget.ListView
import android.widget.TextView
import com.minozo.hefeisport.AppTest
import com.minozo.hefeisport.R
import com.minozo.hefeisport.bean.AssociationInfo
import com.minozo.hefeisport.events.clickRow
import com.minozo.hefeisport.events.rows
import com.minozo.hefeisport.module.association.AssociationDetailActivity
import com.minozo.hefeisport.module.association.FragmentAssociationList
import com.minozo.hefeisport.module.association.FragmentMainOfAssociation
import com.minozo.hefeisport.module.common.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class AssociationTest : AppTest() {

    @Test
    fun browseByCategoryAndOpenOne() {
        grantPermissions()
        val main = open(MainActivity::class.java)
        click(main.findViewById(R.id.tv_main_association))
        // the category tabs' lists belong to the association tab's own fragment manager
        val tab = main.supportFragmentManager.fragments.first { it is FragmentMainOfAssociation }
        // The count of three matches the three id groups asserted below; the wait also covers
        // lists whose fragments appear only after the tab is shown.
        waitUntil { tab.childFragmentManager.fragments.filterIsInstance<FragmentAssociationList>().size == 3 }
        assertTrue(main.supportFragmentManager.fragments.none { it is FragmentAssociationList })
        // Each list view is read from its fragment's view, so every fragment must have created its
        // view by now, or the !! throws.
        val lists = tab.childFragmentManager.fragments.filterIsInstance<FragmentAssociationList>()
            .map { it.view!!.findViewById<ListView>(R.id.srlv_refresh) }
        waitUntil { lists.all { rows(it).isNotEmpty() } }
        // Ids are grouped per list in fragment-manager order: three, one and two associations,
        // which must match the server's seed data for each category.
        assertEquals(listOf(listOf("as01", "as02", "as03"), listOf("as04"), listOf("as05", "as06")),
            lists.map { lv -> rows(lv).map { (it as AssociationInfo).id } })
        // Row 1 of the third list is as06, the second of its two rows; clickRow adds one for the
        // header, so adapter position 2 is tapped.
        clickRow(lists[2], 1)
        val detail = next(AssociationDetailActivity::class.java)
        waitUntil { detail.findViewById<TextView>(R.id.tv_title).text.isNotEmpty() }
        assertEquals("庐阳网球俱乐部", detail.findViewById<TextView>(R.id.tv_title).text.toString())
        // Index 5 of the server's associations array is read as the record of as06, so address and
        // content are compared with the server's data instead of copied literals.
        val as06 = server.data().getJSONArray("associations").getJSONObject(5)
        assertEquals(as06.getString("address"), detail.findViewById<TextView>(R.id.tv_address).text.toString())
        // The body goes into the WebView through loadDataWithBaseURL, so the shadow's last call
        // holds the HTML, which must contain the record's content text.
        assertTrue(shadowOf(detail.findViewById<WebView>(R.id.wb_content)).lastLoadDataWithBaseURL.data.contains(as06.getString("content")))
        // the phone opens the dialer with the association's number
        click(detail.findViewById(R.id.tv_phone))
        // The dialer is not a screen of the app, so its intent is popped from the application's
        // queue of started activities rather than read through next.
        val dial = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:${as06.getString("phone")}", dial.dataString)
    }
}
