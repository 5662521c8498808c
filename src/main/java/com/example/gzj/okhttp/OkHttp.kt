package com.example.gzj.okhttp

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.example.gzj.util.PrefUtil
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/**
 * The app's HTTP helper. Every request carries the user's token in the "token" header; the answer is
 * an envelope {"code", "msg", "data"} and only code 200 reaches OkCallback.onResponse.
 */
object OkHttp {
    /**
     * The backend's address (scheme://host:port). When set, each request goes there instead of the
     * host the caller names, with its path and query kept. Read from the system property gzj.backend.
     */
    @JvmStatic
    var backend: String? = System.getProperty("gzj.backend")

    @JvmStatic
    val client = OkHttpClient()

    private val handler = Handler(Looper.getMainLooper())

    fun get(context: Context?, url: String, params: Map<String, String>?, callback: OkCallback) =
        send(context, url(url, params), "GET", null, callback)

    fun delete(context: Context?, url: String, params: Map<String, String>?, callback: OkCallback) =
        send(context, url(url, params), "DELETE", null, callback)

    fun post(context: Context?, url: String, params: Map<String, String>?, callback: OkCallback) =
        send(context, url(url, null), "POST", params ?: emptyMap(), callback)

    fun put(context: Context?, url: String, params: Map<String, String>?, callback: OkCallback) =
        send(context, url(url, null), "PUT", params ?: emptyMap(), callback)

    private fun url(url: String, params: Map<String, String>?): HttpUrl {
        val builder = HttpUrl.get(url).newBuilder()
        backend?.let {
            val target = HttpUrl.get(it)
            builder.scheme(target.scheme()).host(target.host()).port(target.port())
        }
        params?.forEach { (k, v) -> builder.addQueryParameter(k, v) }
        return builder.build()
    }

    private fun send(context: Context?, url: HttpUrl, method: String, form: Map<String, String>?, callback: OkCallback) {
        val body = form?.let { FormBody.Builder().apply { it.forEach { (k, v) -> add(k, v) } }.build() }
        val token = context?.let { PrefUtil.getToken(it) } ?: ""
        val request = Request.Builder().url(url).method(method, body).header("token", token).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                handler.post { callback.onFailure(e.message ?: e.toString()) }
            }

            override fun onResponse(call: Call, response: Response) {
                val text = response.body()?.string() ?: ""
                val json = try {
                    JSONObject(text)
                } catch (e: Exception) {
                    null
                }
                handler.post {
                    when {
                        json == null -> callback.onFailure("HTTP ${response.code()}")
                        json.optInt("code") == 200 -> callback.onResponse(text)
                        else -> callback.onFailure(json.optString("msg"))
                    }
                }
            }
        })
    }
}
