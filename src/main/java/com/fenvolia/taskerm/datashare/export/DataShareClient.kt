/*
 * Every request goes through call, which blocks on one HttpURLConnection: it POSTs when given a
 * body, GETs when given null, and parses the reply as JSON. The Single-returning methods do this
 * inside fromCallable, so nothing is sent until they are subscribed to, and it runs on the
 * subscribing thread.
 */
package com.fenvolia.taskerm.datashare.export

import android.content.Context
import android.provider.Settings
import com.fenvolia.taskerm.settings.getDataShareUrl
import io.reactivex.Single
import io.reactivex.exceptions.CompositeException
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * The app's client of the data-share service: plain HTTP and JSON to the base URL in the settings.
 * A failed request throws the server's error; several errors come as one CompositeException.
 */
class DataShareClient(private val baseUrl: String, private val userId: String) {
    class ShareRequest(val name: String, val description: String, val data: String, val tags: List<String>, val isPublic: Boolean)
    class Share(val url: String?)
    class AddedShare(val share: Share)
    class SharedData(val data: String, val userId: String, val shareId: String)

    fun addShare(request: ShareRequest): Single<AddedShare> = Single.fromCallable {
        val body = JSONObject().put("name", request.name).put("description", request.description).put("data", request.data)
            .put("tags", JSONArray(request.tags)).put("isPublic", request.isPublic).put("userId", userId)
        /**
         * The created share is read from the reply's "share" object. A missing or empty "url"
         * becomes null, and a reply without "share" throws JSONException.
         */
        AddedShare(Share(call("$baseUrl/shares", body).getJSONObject("share").optString("url").ifEmpty { null }))
    }

    /** Counts a view and/or an import of the share and gives its counts ("views", "imports"). */
    fun getStats(userId: String, shareId: String, view: Boolean, import: Boolean): Single<JSONObject> = Single.fromCallable {
        val query = "userId=${URLEncoder.encode(userId, "UTF-8")}&shareId=${URLEncoder.encode(shareId, "UTF-8")}"
        // An empty JSON body makes call use POST even though the parameters travel in the query
        // string.
        call("$baseUrl/stats?$query&view=$view&import=$import", JSONObject())
    }

    private fun call(url: String, body: JSONObject?): JSONObject {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = 10000
            connection.readTimeout = 10000
            if (body != null) {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body.toString().toByteArray()) }
            }
            // Any status below 400 counts as success. An error reply is read from errorStream,
            // which may be null.
            val ok = connection.responseCode < 400
            val text = (if (ok) connection.inputStream else connection.errorStream)?.use { it.reader().readText() }
            // An absent or empty body parses as an empty object, so a reply with no body still
            // yields JSON.
            val json = JSONObject(text?.ifEmpty { null } ?: "{}")
            if (ok) return json
            // For example, errors ["a"] throws IllegalStateException("a"), errors ["a","b"] throws
            // a CompositeException of two, and a 500 without an errors array throws "HTTP 500".
            val errors = json.optJSONArray("errors")?.let { array -> (0 until array.length()).map { array.getString(it) } }
                ?: listOf("HTTP ${connection.responseCode}")
            throw if (errors.size == 1) IllegalStateException(errors[0]) else CompositeException(errors.map { IllegalStateException(it) })
        } finally {
            // Runs after both the return and the throw, so the connection is released either way.
            connection.disconnect()
        }
    }

    /**
     * getInstance reads the base URL from the settings and uses ANDROID_ID as the userId, or an
     * empty string when that is null.
     */
    companion object {
        @JvmStatic
        fun getInstance(context: Context) = DataShareClient(
            getDataShareUrl(context),
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        )

        @JvmStatic
        fun createRequest(name: String, description: String, data: String, tags: List<String>, isPublic: Boolean) =
            ShareRequest(name, description, data, tags, isPublic)

        /** The shared data behind a share link, or null when the link is not one, so it is imported as it is. */
        @JvmStatic
        fun getSharedData(context: Context, link: String, refresh: Boolean, client: DataShareClient): SharedData? {
            // Only links under baseUrl/share/ are fetched, by GET, since no body is passed.
            if (!link.startsWith("${client.baseUrl}/share/")) return null
            val json = client.call(link, null)
            // The reply must carry data, userId and shareId, or getString throws JSONException.
            return SharedData(json.getString("data"), json.getString("userId"), json.getString("shareId"))
        }
    }
}
