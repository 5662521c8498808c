/*
 * Implements the updater's HttpManager on the shared OkHttp client: asyncGet sends params in the
 * query and asyncPost sends them as a form, both through call, while download streams the body
 * into a file. Each URL passes through target, so OkHttp.backend redirects these requests too.
 * Unlike OkHttp.send, these requests carry no token header and read no envelope: any 2xx status
 * counts as success.
 */
package com.example.gzj.okhttp

import android.os.Handler
import android.os.Looper
import com.vector.update_app.HttpManager
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException

/**
 * The app updater's HTTP access, over the app's OkHttp client (and its backend setting). Answers
 * come on the main thread.
 */
class UpdateAppHttpUtil : HttpManager {

    override fun asyncGet(url: String, params: Map<String, String>, callBack: HttpManager.Callback) {
        val builder = target(url).newBuilder()
        params.forEach { (k, v) -> builder.addQueryParameter(k, v) }
        call(Request.Builder().url(builder.build()).build(), callBack)
    }

    override fun asyncPost(url: String, params: Map<String, String>, callBack: HttpManager.Callback) {
        val body = FormBody.Builder().apply { params.forEach { (k, v) -> add(k, v) } }.build()
        call(Request.Builder().url(target(url)).post(body).build(), callBack)
    }

    /** Saves url to path/fileName, telling the progress as a fraction (0..1) of the length. */
    override fun download(url: String, path: String, fileName: String, callback: HttpManager.FileCallback) {
        // onBefore runs on the calling thread before the request is queued, unlike the other
        // callbacks, which are posted.
        callback.onBefore()
        OkHttp.client.newCall(Request.Builder().url(target(url)).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                main { callback.onError(e.message ?: e.toString()) }
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    val body = response.body()
                    // A non-2xx status or a missing body ends here with the status code as the
                    // message, and no file is created.
                    if (!response.isSuccessful || body == null) {
                        main { callback.onError("HTTP ${response.code()}") }
                        return
                    }
                    val dir = File(path)
                    if (!dir.exists()) dir.mkdirs()
                    val file = File(dir, fileName)
                    // contentLength is -1 when the server sends no length, so progress is then
                    // never reported.
                    val total = body.contentLength()
                    var done = 0L
                    body.byteStream().use { input ->
                        file.outputStream().use { output ->
                            val buffer = ByteArray(8192)
                            var read = input.read(buffer)
                            while (read != -1) {
                                output.write(buffer, 0, read)
                                done += read
                                if (total > 0) {
                                    // Example: 16384 of 65536 bytes gives 0.25.
                                    val progress = done.toFloat() / total
                                    // progress is a fresh val for each chunk, so each posted
                                    // lambda keeps its own value rather than the changing done.
                                    main { callback.onProgress(progress, total) }
                                }
                                read = input.read(buffer)
                            }
                        }
                    }
                    // This is posted after both streams close, so the file is complete, and it
                    // comes after the last progress post.
                    main { callback.onResponse(file) }
                } catch (e: IOException) {
                    main { callback.onError(e.message ?: e.toString()) }
                }
            }
        })
    }

    private fun call(request: Request, callBack: HttpManager.Callback) {
        OkHttp.client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                main { callBack.onError(e.message ?: e.toString()) }
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is read on the OkHttp thread, because string() blocks on the network;
                // it also closes the body.
                val text = response.body()?.string() ?: ""
                main { if (response.isSuccessful) callBack.onResponse(text) else callBack.onError("HTTP ${response.code()}") }
            }
        })
    }

    /** url, sent to OkHttp.backend instead of its own host when that is set. */
    private fun target(url: String): HttpUrl {
        val parsed = HttpUrl.get(url)
        val backend = OkHttp.backend ?: return parsed
        val to = HttpUrl.get(backend)
        // Only the scheme, host and port are replaced, so the path, query and fragment stay as
        // given.
        return parsed.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build()
    }

    private fun main(action: () -> Unit) {
        handler.post(action)
    }

    companion object {
        /**
         * One handler on the main looper, shared by all instances, so callbacks run on the UI
         * thread in the order they were posted.
         */
        private val handler = Handler(Looper.getMainLooper())
    }
}
