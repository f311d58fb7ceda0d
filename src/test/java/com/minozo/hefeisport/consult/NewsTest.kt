/*
 * Checks the article screen under Robolectric. One test opens a known article from the news tab's
 * list and reads its title, source and HTML body. The other starts the article screen with an id
 * the server does not have and waits for the retry overlay. Both reach the new screen through next
 * after it is started, and wait for loads with waitUntil.
 */
package com.minozo.hefeisport.consult

import android.widget.ListView
import android.webkit.WebView
import android.widget.TextView
import com.minozo.hefeisport.AppTest
import com.minozo.hefeisport.R
import com.minozo.hefeisport.bean.ArticleInfo
import com.minozo.hefeisport.events.clickRow
import com.minozo.hefeisport.events.rows
import com.minozo.hefeisport.module.common.MainActivity
import com.minozo.hefeisport.module.consult.FragmentMainOfNew
import com.minozo.hefeisport.module.consult.NewLookActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class NewsTest : AppTest() {

    @Test
    fun readAnArticleFromTheNewsTab() {
        grantPermissions()
        val main = open(MainActivity::class.java)
        click(main.findViewById(R.id.tv_main_consult))
        // single() fails if the news fragment is missing or present twice.
        val news = main.supportFragmentManager.fragments.filterIsInstance<FragmentMainOfNew>().single()
        val lv = news.view!!.findViewById<ListView>(R.id.srlv_refresh)
        waitUntil { rows(lv).isNotEmpty() }
        // The row is located by id, not position, so list order does not matter; indexOfFirst
        // gives -1 when the id is absent, and the tap would then land on the header row.
        val i = rows(lv).indexOfFirst { (it as ArticleInfo).id == "62c27b38a32111ea92ae9c7da3187808" }
        clickRow(lv, i)
        val look = next(NewLookActivity::class.java)
        waitUntil { look.findViewById<TextView>(R.id.tv_title).text.isNotEmpty() }
        assertEquals("合肥市公共体育场馆免费或低收费开放公告", look.findViewById<TextView>(R.id.tv_title).text.toString())
        assertTrue(look.findViewById<TextView>(R.id.tv_source).text.startsWith("合肥市体育局"))
        assertTrue(shadowOf(look.findViewById<WebView>(R.id.wb_content)).lastLoadDataWithBaseURL.data.contains("详情请关注"))
    }

    @Test
    fun unknownArticleShowsNoNetworkOverlay() {
        // No permissions are granted in this test; the main screen only serves as the context that
        // starts the article screen.
        val host = open(MainActivity::class.java)
        NewLookActivity.start(host, "no-such-article")
        val look = next(NewLookActivity::class.java)
        // The test passes as soon as the overlay exists; no other assertion follows.
        waitUntil { retryOverlay(look) != null }
    }
}
