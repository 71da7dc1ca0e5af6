/*
 * Runs HttpTask subclasses through a TaskScheduler against a local HttpServer on a free loopback
 * port. The server answers 500 for /fail and otherwise streams a body of one million 'x' bytes.
 * Each DownloadTask counts its runs and keeps the last response, which the tests poll with short
 * sleeps.
 */
package com.pelmefen.lanuovasardegna

import com.pelmefen.abiviewersdk.downloadScheduler.TaskScheduler
import com.pelmefen.abiviewersdk.issue.download.task.HttpTask
import com.pelmefen.abiviewersdk.utils.network.http.HttpRequestExecutor
import com.pelmefen.abiviewersdk.utils.network.http.models.HttpRequest
import com.pelmefen.abiviewersdk.utils.network.http.models.HttpResponse
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger

/** Download tasks run by the scheduler against a loopback server. */
class HttpTaskTest {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            val status = if (exchange.requestURI.path == "/fail") 500 else 200
            exchange.sendResponseHeaders(status, 0)
            // A length of 0 makes the JDK server use chunked encoding, so 100 writes of 10,000
            // bytes give 1,000,000 bytes; a 500 gets an empty body.
            exchange.responseBody.use { out -> if (status == 200) repeat(100) { out.write(ByteArray(10_000) { 'x'.code.toByte() }) } }
        }
        start()
    }
    private val scheduler = TaskScheduler()

    private inner class DownloadTask(path: String) : HttpTask(path, 1, 3, 0) {
        val runs = AtomicInteger()
        @Volatile var response: HttpResponse? = null
        private val request = HttpRequest("http://127.0.0.1:${server.address.port}$path")

        override fun execute(): HttpResponse {
            runs.incrementAndGet()
            // The response is stored only when execute returns, so a thrown IOException leaves it
            // null, as the interrupt test checks.
            return HttpRequestExecutor.execute(request, baseHttpRequestCallback).also { response = it }
        }
    }

    @After
    fun stopServer() = server.stop(0)

    private fun awaitRuns(task: DownloadTask, runs: Int) {
        // Polls up to 500 times at 10 ms, about five seconds, and returns silently on timeout so
        // the caller's assertion reports the failure.
        repeat(500) { if (task.runs.get() >= runs) return else Thread.sleep(10) }
    }

    @Test
    fun aTaskDownloadsTheBody() {
        val task = DownloadTask("/issue.zip")
        scheduler.schedule(task)
        // Once the response is set, the remaining iterations no longer sleep.
        repeat(500) { if (task.response == null) Thread.sleep(10) }
        assertEquals(1_000_000, task.response!!.body.size)
    }

    @Test
    fun aFailingTaskRunsMaxFailCountTimesThenIsDropped() {
        val task = DownloadTask("/fail")
        scheduler.schedule(task)
        awaitRuns(task, 3)
        // The extra 300 ms lets a fourth run, if one were scheduled, show up in the count.
        Thread.sleep(300)
        assertEquals(3, task.runs.get())
        assertEquals(false, task.isReschedulable())
    }

    @Test
    fun anInterruptedTaskAbortsItsRequest() {
        val task = DownloadTask("/issue.zip")
        task.interrupt()
        assertThrows(IOException::class.java) { task.execute() }
        assertEquals(null, task.response)
    }
}
