/*
 * Runs the HTTP library as the app calls it, through GXGeneralProtocolPacket, GXHttp, ExHttpClient
 * and hand-built ExRequests, against a com.sun HttpServer on a free loopback port. The server's
 * handler records every request as a Got in a queue. It then answers with status and reply, or
 * hands the exchange to respond when that is set. Callbacks land in an Answer, which await fills
 * by idling Robolectric's main looper. Each test then compares what the server received, taken
 * with received or got.last(), against what the callback was given.
 */
package com.torsano.lib.http

import android.os.Looper
import com.alibaba.fastjson.JSON
import com.minozo.hefeisport.core.GXHttp
import com.minozo.hefeisport.http.GXBuildHttpRule
import com.minozo.hefeisport.http.GXConvert
import com.minozo.hefeisport.http.bean.GXBaseResponse
import com.minozo.hefeisport.http.bean.GXRemark
import com.minozo.hefeisport.http.packet.GXGeneralProtocolPacket
import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.torsano.lib.http.body.ExUrlEncodedParamsBody
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExRequest
import com.torsano.lib.http.entry.ExResponse
import com.torsano.lib.http.ible.IExCache
import com.torsano.lib.http.ible.IExConvert
import com.torsano.lib.http.ible.IExHttpRule
import com.torsano.lib.http.tool.ExHttpUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The HTTP stack as the app drives it, against a server on this machine that records what it got. */
@RunWith(RobolectricTestRunner::class)
class ExHttpTest {

    /**
     * The body is read fully as UTF-8 inside the handler, so it stays available after the exchange
     * is closed.
     */
    private class Got(val method: String, val query: String?, val headers: Headers, val body: String)

    /**
     * Implements the download callback so that one type serves plain requests and downloads. await
     * stops as soon as response or error is set, and progress calls are ignored.
     */
    private class Answer : ExHttp.DownloadCallback {
        var response: ExResponse? = null
        var error: ExError? = null
        var status = 0
        var message: String? = null
        override fun onSuccess(response: ExResponse) { this.response = response }
        override fun onError(error: ExError?, status: Int, message: String?) {
            this.error = error; this.status = status; this.message = message
        }
        override fun onInitialize(length: Long) {}
        override fun onProgress(progress: Long) {}
    }

    /** A cache kept in a map by cache key. */
    private class MapCache(val map: MutableMap<String, String>) : IExCache {
        /**
         * A missing key gives null, so the request falls through to the network. put ignores
         * groupKey and keys by key alone.
         */
        override fun get(key: String) = map[key]?.let { IExCache.Entry.newInstance(key, it) }
        override fun put(groupKey: String, key: String, value: String) { map[key] = value }
        override fun contains(key: String) = key in map
        override fun remove(key: String) {}
        override fun clear() {}
        override fun clear(groupKey: String) {}
        override fun initialize() {}
    }

    /**
     * Filled on the server's thread and read on the test thread, hence a thread-safe blocking
     * queue.
     */
    private val got = LinkedBlockingQueue<Got>()
    private var status = 200
    private var reply = ""
    /** When set, answers in place of [status] and [reply]. */
    private var respond: ((HttpExchange) -> Unit)? = null
    /**
     * Port 0 lets the system choose a free port, which base reads after binding. Backlog 0 means
     * the system default.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val base get() = "http://127.0.0.1:${server.address.port}"

    @Before
    fun start() {
        // One context at "/" handles every path the tests request.
        server.createContext("/") { ex ->
            got.add(Got(ex.requestMethod, ex.requestURI.rawQuery, ex.requestHeaders, ex.requestBody.readBytes().toString(Charsets.UTF_8)))
            // When respond is set, it writes the whole answer and the handler closes the exchange
            // for it, skipping the default reply.
            respond?.let { it(ex); ex.close(); return@createContext }
            val bytes = reply.toByteArray(Charsets.UTF_8)
            // The byte length is sent, not the character count, since each Chinese character in
            // the replies takes several UTF-8 bytes.
            ex.sendResponseHeaders(status, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    @After
    fun stop() = server.stop(0)

    /** Runs the main looper, where the answers are delivered, until the callback got one. */
    private fun await(answer: Answer): Answer {
        // A ten-second deadline; check throws "timed out" when it passes with no answer.
        val end = System.currentTimeMillis() + 10000
        while (answer.response == null && answer.error == null) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // Answers are posted to the main looper. idleFor runs what is queued and advances the
            // clock by 50 ms, while the short sleep gives the network threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        return answer
    }

    /**
     * poll waits up to five seconds. !! fails the test if the server recorded nothing.
     */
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
        // Query params are appended after the URL's own query, in map insertion order, with the
        // value percent-encoded as UTF-8.
        assertEquals("from=app&city=%E5%90%88%E8%82%A5%E5%B8%82&pageNo=2", req.query)
        // what and the remark, passed as a plain string and wrapped as GXRemark, come back on the
        // response, so a caller can tell its requests apart.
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
        // The JSON body is sent with the charset appended to its content type.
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
        // A 500 goes to onError carrying the request's what, the status and the standard reason
        // phrase, even though a body was sent.
        assertEquals(9, answer.error!!.what)
        assertEquals(500, answer.status)
        assertEquals("Internal Server Error", answer.message)
        // nothing listens on port 1: a connection error
        val refused = await(Answer().also {
            // The same call path reports a refused connection through the status, not through an
            // HTTP code.
            GXHttp.request(GXHttp.builderOfRequest(10, "http://127.0.0.1:1/x", ExHttp.Method.GET, null, null, null, null, "r", it))
        })
        assertEquals(ExError.EX_ERROR_CONNECTION, refused.status)
    }

    @Test
    fun answer201IsReadAsSuccess() {
        status = 201
        reply = """{"success":"true","message":"已建"}"""
        val answer = await(Answer().also {
            GXHttp.request(GXHttp.builderOfRequest(12, "$base/new", ExHttp.Method.POST, null, null, "{}", null, "r", it))
        })
        // 201 counts as success, and with the nulls passed here the response holds the raw body
        // string unchanged.
        assertEquals(reply, answer.response!!.response)
    }

    @Test
    fun bodiesKeepTheirTypeAndCharset() {
        val answer = Answer()
        val request = ExRequest.Builder(13, "$base/text", ExHttp.Method.POST, "r", answer).setBodyContent("hi")
            .setHttpRule(ExBuildHttpRule).setHttpIntercept(ExBuildHttpIntercept).setHttpRecord(ExBuildHttpRecord).build()
        // The content type is changed after build but before queuing, and the server must see that
        // value, so it is read when the request is sent.
        request.requestBody!!.setContentType("text/plain;charset=UTF-8")
        ExBuildHttpRule.ruleOfQueueRequest().add(request)
        await(answer)
        assertEquals("text/plain;charset=UTF-8", received().headers.getFirst("Content-Type"))

        // The form body writes each pair with a leading & and encodes the value in the charset it
        // is given, not in UTF-8.
        val form = ByteArrayOutputStream().also { ExUrlEncodedParamsBody(listOf(ExRequest.KeyValue("city", "合肥")), "GBK").writeTo(it) }
        assertEquals("&city=%BA%CF%B7%CA", form.toString("US-ASCII"))
        // an unknown charset name decodes with the default one
        assertEquals("ok", ExHttpUtils.byteToString("ok".toByteArray(), "x-unknown"))
    }

    @Test
    fun downloadSavesAChunkedBodyToTheFileAndResumesAPartOne() {
        respond = { ex ->
            val range = ex.requestHeaders.getFirst("Range")
            if (range == "bytes=3-") {
                // A request for bytes=3- gets a 206 with only the remaining three bytes.
                ex.sendResponseHeaders(206, 3)
                ex.responseBody.write("def".toByteArray())
            } else {
                // A length of 0 makes HttpServer send the body chunked, and the pause delivers it
                // late, so the client must read until the stream ends.
                ex.sendResponseHeaders(200, 0) // chunked, no length
                ex.responseBody.flush()
                Thread.sleep(300)
                ex.responseBody.write("abcdef".toByteArray())
            }
        }
        // The temp file is deleted at once, so the first download has to create it.
        val file = File.createTempFile("down", ".txt").apply { delete() }
        fun download() = await(Answer().also { ExHttpClient.download(14, "$base/file", file, "r", it) })
        assertEquals(14, download().response!!.what)
        assertEquals("abcdef", file.readText())
        // Leaving the first three bytes makes the second download ask for bytes=3- and append the
        // rest, giving the same six bytes.
        file.writeText("abc")
        download().response!!
        assertEquals("bytes=3-", got.last().headers.getFirst("Range"))
        assertEquals("abcdef", file.readText())
    }

    @Test
    fun downloadRedirectedToAnotherProtocolGoesThere() {
        respond = { ex ->
            ex.responseHeaders.add("Location", "https://127.0.0.1:1/file")
            ex.sendResponseHeaders(302, -1)
        }
        val file = File.createTempFile("down", ".txt")
        val answer = await(Answer().also { ExHttpClient.download(15, "$base/moved", file, "r", it) })
        // the https address has nothing listening
        assertEquals(ExError.EX_ERROR_CONNECTION, answer.status)
        // The server saw only the first request, so the client followed the redirect and did not
        // retry over http.
        assertEquals(1, got.size)
    }

    @Test
    fun cachedAnswerIsDeliveredOnceAndAnUnreadableOneIsPassedOver() {
        reply = """{"success":"true","message":"新"}"""
        // The cache is keyed by the MD5 of the URL, the key the request must look up to find this
        // entry.
        val cache = hashMapOf(ExHttpUtils.getMD5("$base/c") to """{"success":"true","message":"旧"}""")
        // Everything is delegated to GXBuildHttpRule except three things: the map cache, a rule
        // that caches every response, and a convert that parses with plain fastjson.
        val rule = object : IExHttpRule by GXBuildHttpRule {
            override fun ruleOfCacheIEx() = MapCache(cache)
            override fun ruleOfResponseCache(request: ExRequest, response: ExResponse) = true
            override fun ruleOfConvertIEx() = object : IExConvert by GXConvert {
                override fun <T> getString2Cls(str: String?, cls: Class<T>): T? = JSON.parseObject(str, cls)
            }
        }
        fun ask() = await(Answer().also {
            rule.ruleOfQueueRequest().add(ExRequest.Builder(16, "$base/c", ExHttp.Method.GET, "r", it)
                .addCacheType(ExHttp.CacheType.RESPONSE_RULE).setResponseClazz(GXBaseResponse::class.java)
                .setHttpRule(rule).setHttpIntercept(ExBuildHttpIntercept).setHttpRecord(ExBuildHttpRecord).build())
        }).response!!.response as GXBaseResponse
        // The cached message is delivered even though the server would answer differently.
        assertEquals("旧", ask().message)
        // An unparsable cache entry is passed over, and the server's answer is delivered instead.
        cache[ExHttpUtils.getMD5("$base/c")] = "not json"
        assertEquals("新", ask().message)
    }
}
