package com.minozo.hefeisport

import android.app.Activity
import android.content.Intent
import android.webkit.WebView
import com.minozo.hefeisport.core.GXConstants
import com.minozo.hefeisport.core.fragment.GXOperationNotNetworkFragment
import com.minozo.hefeisport.module.association.AssociationDetailActivity
import com.minozo.hefeisport.module.common.LookWebViewActivity
import com.minozo.hefeisport.module.consult.NewLookActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The article, association and web page screens, opened through their start forms. */
class ScreensTest : AppTest() {

    private val host: Activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    private fun WebView.html() = shadowOf(this).lastLoadDataWithBaseURL?.data ?: ""

    @Test
    fun articleShowsTitleSourceAndContentFromServer() {
        val article = server.data().getJSONArray("articles").getJSONObject(0)
        NewLookActivity.start(host, article.getString("id"))
        val screen = next(NewLookActivity::class.java)
        waitUntil { texts(screen.window.decorView).contains(article.getString("title")) }
        assertTrue(texts(screen.window.decorView).any { it.startsWith(article.getString("source")) })
        assertTrue(screen.findViewById<WebView>(R.id.wb_content).html().contains(article.getString("content")))
    }

    @Test
    fun unknownArticleShowsNoNetworkOverlay() {
        NewLookActivity.start(host, "no-such-article")
        val screen = next(NewLookActivity::class.java)
        waitUntil { screen.supportFragmentManager.fragments.any { it is GXOperationNotNetworkFragment && it.isVisible } }
    }

    @Test
    fun associationShowsDetailAndDialsItsPhone() {
        val association = server.data().getJSONArray("associations").getJSONObject(0)
        AssociationDetailActivity.start(host, association.getString("id"))
        val screen = next(AssociationDetailActivity::class.java)
        val phone = association.getString("phone")
        waitUntil { texts(screen.window.decorView).containsAll(listOf(association.getString("title"), phone)) }
        assertTrue(screen.findViewById<WebView>(R.id.wb_content).html().contains(association.getString("content")))
        click(screen.findViewById(R.id.tv_phone))
        val dial = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:$phone", dial.dataString)
    }

    @Test
    fun webPageLoadsGivenUrlAndCreditPayUrlFromSetting() {
        LookWebViewActivity.start(host, "${server.baseUrl()}/page/ali_mini_home", "小程序")
        var screen = next(LookWebViewActivity::class.java)
        assertTrue(texts(screen.window.decorView).contains("小程序"))
        assertEquals("${server.baseUrl()}/page/ali_mini_home", shadowOf(screen.findViewById<WebView>(R.id.wb_content)).lastLoadedUrl)

        LookWebViewActivity.startOfCreditPay(host, "v01")
        screen = next(LookWebViewActivity::class.java)
        assertTrue(texts(screen.window.decorView).contains("信用付"))
        assertEquals("${server.baseUrl()}/page/credit_pay/v01", shadowOf(screen.findViewById<WebView>(R.id.wb_content)).lastLoadedUrl)
    }

    @Test
    fun actionsAreBuiltFromTheServerSetting() {
        System.setProperty(GXConstants.Action.KEY_BASE_URL, "http://localhost:9/api/")
        GXConstants.Action.initByConfig()
        assertEquals("http://localhost:9/api", GXConstants.Action.BASE_URL)
        assertEquals("http://localhost:9/api/new_get_article_detail/{id}", GXConstants.Action.ACTION_NEW_GET_ARTICLE_DETAIL)
        assertEquals("http://localhost:9/api/page/credit_pay/{id}", GXConstants.Action.URL_CREDIT_PAY)
        pointAppAtServer()
    }
}
