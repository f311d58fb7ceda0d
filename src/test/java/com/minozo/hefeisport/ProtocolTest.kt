package com.minozo.hefeisport

import com.minozo.hefeisport.bean.response.NetArticleListResponse
import com.minozo.hefeisport.bean.response.NetUserInfoResponse
import com.minozo.hefeisport.core.GXHttp
import com.minozo.hefeisport.http.net.GXArticleNet
import com.minozo.hefeisport.http.net.GXCommonNet
import com.minozo.hefeisport.http.net.GXUserNet
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The app's protocol through GXHttp and GXGeneralProtocolPacket, against the replacement server. */
class ProtocolTest : AppTest() {

    private fun call(request: (ExHttp.RequestCallback) -> Unit): ExResponse {
        var answer: ExResponse? = null
        request(object : ExHttp.RequestCallback {
            override fun onSuccess(response: ExResponse) { answer = response }
            override fun onError(error: ExError?, status: Int, message: String?) = throw AssertionError(message)
        })
        waitUntil { answer != null }
        return answer!!
    }

    @Test
    fun listActionIsParsedIntoItsResponse() {
        val r = call { GXArticleNet.requestOfGetList(1, 0, 3, it) }
        assertTrue(GXHttp.isSuccess(r))
        val page = (r.response as NetArticleListResponse).body
        assertEquals(3, page.dataList.size)
        assertTrue(page.totalCount > 3)
    }

    @Test
    fun failingEnvelopeGivesItsMessage() {
        val r = call { GXUserNet.requestOfLogin(1, "13800000000", "wrong", it) }
        assertFalse(GXHttp.isSuccess(r))
        assertTrue(GXHttp.errorContent(r)!!.isNotEmpty())
    }

    @Test
    fun plainTextAnswerIsKeptAsString() {
        val r = call { GXCommonNet.requestOfGetImgQRCode(1, "20261217001", it) }
        assertTrue((r.response as String).startsWith("data:image/png;base64,"))
    }

    @Test
    fun storedTokenGoesInAuthorizationHeader() {
        // without a token the server doesn't know the user
        assertFalse(GXHttp.isSuccess(call { GXUserNet.requestOfGetUserInfo(1, it) }))
        login()
        val r = call { GXUserNet.requestOfGetUserInfo(1, it) }
        assertTrue(GXHttp.isSuccess(r))
        assertEquals("u0001", (r.response as NetUserInfoResponse).body.id)
    }
}
