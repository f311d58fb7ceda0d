package com.torsano.lib.http

import android.os.Looper
import com.minozo.hefeisport.core.GXHttp
import com.minozo.hefeisport.http.bean.GXBaseResponse
import com.minozo.hefeisport.http.bean.GXRemark
import com.minozo.hefeisport.http.packet.GXGeneralProtocolPacket
import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpServer
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The HTTP stack as the app drives it, against a server on this machine that records what it got. */
@RunWith(RobolectricTestRunner::class)
class ExHttpTest {

    private class Got(val method: String, val query: String?, val headers: Headers, val body: String)

    private class Answer : ExHttp.RequestCallback {
        var response: ExResponse? = null
        var error: ExError? = null
        var status = 0
        var message: String? = null
        override fun onSuccess(response: ExResponse) { this.response = response }
        override fun onError(error: ExError?, status: Int, message: String?) {
            this.error = error; this.status = status; this.message = message
        }
    }

    private val got = LinkedBlockingQueue<Got>()
    private var status = 200
    private var reply = ""
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val base get() = "http://127.0.0.1:${server.address.port}"

    @Before
    fun start() {
        server.createContext("/") { ex ->
            got.add(Got(ex.requestMethod, ex.requestURI.rawQuery, ex.requestHeaders, ex.requestBody.readBytes().toString(Charsets.UTF_8)))
            val bytes = reply.toByteArray(Charsets.UTF_8)
            ex.sendResponseHeaders(status, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    @After
    fun stop() = server.stop(0)

    /** Runs the main looper, where the answers are delivered, until the callback got one. */
    private fun await(answer: Answer): Answer {
        val end = System.currentTimeMillis() + 10000
        while (answer.response == null && answer.error == null) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        return answer
    }

    private fun received() = got.poll(5, TimeUnit.SECONDS)!!

    @Test
    fun getSendsQueryParamsAndDeliversParsedAnswer() {
        reply = """{"success":"true","message":"好"}"""
        val answer = Answer()
        val packet = GXGeneralProtocolPacket("$base/list?from=app", answer)
        packet.setQueryParams(linkedMapOf("city" to "合肥市", "pageNo" to "2"))
        packet.setResponse(GXBaseResponse())
        packet.requestGet(7, "mark")
        val response = await(answer).response!!
        val req = received()
        assertEquals("GET", req.method)
        assertEquals("from=app&city=%E5%90%88%E8%82%A5%E5%B8%82&pageNo=2", req.query)
        assertEquals(7, response.what)
        assertTrue(GXHttp.isSuccess(response))
        assertEquals("好", (response.response as GXBaseResponse).message)
        assertEquals("mark", (response.remark as GXRemark).content)
    }

    @Test
    fun postSendsJsonBody() {
        reply = """{"success":"true"}"""
        val json = """{"mobile":"13800000000","name":"张三"}"""
        val answer = Answer()
        val packet = GXGeneralProtocolPacket("$base/register", answer)
        packet.setBodyContent(json)
        packet.setResponse(GXBaseResponse())
        packet.requestPost(8, null)
        val response = await(answer).response!!
        val req = received()
        assertEquals("POST", req.method)
        assertEquals("application/json;charset=UTF-8", req.headers.getFirst("Content-Type"))
        assertEquals(json, req.body)
        assertEquals(8, response.what)
        assertTrue(GXHttp.isSuccess(response))
    }

    @Test
    fun non200AndUnreachableServerGoToOnError() {
        status = 500
        reply = """{"success":"false"}"""
        val answer = await(Answer().also {
            GXHttp.request(GXHttp.builderOfRequest(9, "$base/fail", ExHttp.Method.GET, null, null, null, null, "r", it))
        })
        assertEquals(9, answer.error!!.what)
        assertEquals(500, answer.status)
        assertEquals("Internal Server Error", answer.message)
        // nothing listens on port 1: a connection error
        val refused = await(Answer().also {
            GXHttp.request(GXHttp.builderOfRequest(10, "http://127.0.0.1:1/x", ExHttp.Method.GET, null, null, null, null, "r", it))
        })
        assertEquals(ExError.EX_ERROR_CONNECTION, refused.status)
    }
}
