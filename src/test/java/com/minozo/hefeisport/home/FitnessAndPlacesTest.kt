/*
 * Covers the fitness subsidy application and the venue search under Robolectric. The subsidy test
 * fills the form, picks a district on a wheel, confirms and reads a rank from the result dialog.
 * It then opens the form again and expects the saved application shown read-only while under
 * audit, so the second part depends on the server keeping the first part's application. The venue
 * test searches a keyword and checks both the matches and an empty result.
 */
package com.minozo.hefeisport.home

import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.minozo.hefeisport.AppTest
import com.minozo.hefeisport.R
import com.minozo.hefeisport.bean.PlaceInfo
import com.minozo.hefeisport.events.pickOnWheel
import com.minozo.hefeisport.events.rows
import com.minozo.hefeisport.module.common.MainActivity
import com.minozo.hefeisport.module.home.fitnessSubsidies.FitnessSubsidiesActivity
import com.minozo.hefeisport.module.home.place.PlaceListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class FitnessAndPlacesTest : AppTest() {

    @Test
    fun applyForTheSubsidySeeTheRankThenTheAuditState() {
        login()
        val main = open(MainActivity::class.java)
        FitnessSubsidiesActivity.start(main)
        val form = next(FitnessSubsidiesActivity::class.java)
        val sure = form.findViewById<TextView>(R.id.fitness_subsides_sure_tv)
        // Fields are filled only once the button reads 确认; the same button reads 审核中... for an
        // application under audit.
        waitUntil { sure.text.toString() == "确认" }
        // Each EditText is found by its view id and given its text.
        mapOf(R.id.fitness_subsides_name_et to "王小明", R.id.fitness_subsides_id_et to "340104201001011234",
            R.id.fitness_subsides_roll_et to "G340104201001011234", R.id.fitness_subsides_school_et to "合肥一中",
            R.id.fitness_subsides_class_et to "初二(3)班", R.id.fitness_subsides_phone_et to "13911113333")
            .forEach { (id, text) -> form.findViewById<EditText>(id).setText(text) }
        click(form.findViewById(R.id.fitness_subsides_school_adress_tv))
        // Index 2 on the district wheel must be 蜀山区, as the next line asserts.
        pickOnWheel(2)
        assertEquals("蜀山区", form.findViewById<TextView>(R.id.fitness_subsides_school_adress_tv).text.toString())
        click(sure)
        // tv_right accepts the confirmation dialog, which starts the submit.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_right))
        // Polls the latest dialog, because the rank dialog appears only after the submit answers.
        waitUntil { texts(ShadowDialog.getLatestDialog().window!!.decorView).any { it.contains("排名第") } }
        // The rank needs digits between 排名第 and a space before 名, e.g. 排名第3 名.
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).any { Regex("排名第\\d+ 名").containsMatchIn(it) })
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_right))
        // Closing the rank dialog must also finish the form screen.
        assertTrue(form.isFinishing)

        FitnessSubsidiesActivity.start(main)
        val again = next(FitnessSubsidiesActivity::class.java)
        // Opened again, the form shows the audit state, refills the school field and disables the
        // name field.
        waitUntil { again.findViewById<TextView>(R.id.fitness_subsides_sure_tv).text.toString() == "审核中..." }
        assertEquals("合肥一中", again.findViewById<EditText>(R.id.fitness_subsides_school_et).text.toString())
        assertEquals(false, again.findViewById<EditText>(R.id.fitness_subsides_name_et).isEnabled)
    }

    @Test
    fun searchTheVenueList() {
        grantPermissions()
        val main = open(MainActivity::class.java)
        PlaceListActivity.start(main)
        val places = next(PlaceListActivity::class.java)
        val lv = places.findViewById<ListView>(R.id.srlv_refresh)
        waitUntil { rows(lv).isNotEmpty() }
        places.findViewById<EditText>(R.id.et_go_search).setText("游泳")
        click(places.findViewById(R.id.tv_go_search))
        // Two venues match; compared as a set so their order does not matter.
        waitUntil { rows(lv).size == 2 }
        assertEquals(setOf("瑶海游泳馆", "蜀山育才学校游泳池"), rows(lv).map { (it as PlaceInfo).stadiumName }.toSet())
        places.findViewById<EditText>(R.id.et_go_search).setText("不存在的场馆")
        click(places.findViewById(R.id.tv_go_search))
        waitUntil { rows(lv).isEmpty() }
    }
}
