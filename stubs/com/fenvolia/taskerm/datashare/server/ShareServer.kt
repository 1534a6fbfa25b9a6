// Stand-in for the data-share server, which is not here: a small HTTP server on 127.0.0.1 that keeps
// shares in memory under the ids it gives, serves each back at its link (share/<id>) and counts its
// views and imports. `main` starts one (port argument, else a free one) and prints the URL that the
// "data_share_url" setting is pointed at.
package com.fenvolia.taskerm.datashare.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

class ShareServer(port: Int = 0) {
    private class Failure(val code: Int, val errors: List<String>) : Exception()
    private class Stored(val share: JSONObject, var views: Int = 0, var imports: Int = 0)

    private val shares = HashMap<String, Stored>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    val url get() = "http://127.0.0.1:${server.address.port}"

    init {
        handle("/shares") { add(JSONObject(it.requestBody.reader().readText())) }
        handle("/share/") { find(it.requestURI.path.removePrefix("/share/")).share }
        handle("/stats") { stats(it.requestURI.rawQuery.split("&").associate { p -> p.substringBefore("=") to URLDecoder.decode(p.substringAfter("="), "UTF-8") }) }
        server.start()
    }

    fun stop() = server.stop(0)

    @Synchronized
    private fun add(request: JSONObject): JSONObject {
        val errors = listOf("name", "description", "data").filter { request.optString(it).isBlank() }.map { "The $it is empty" }
        if (errors.isNotEmpty()) throw Failure(400, errors)
        val id = (shares.size + 1).toString()
        val share = request.put("shareId", id).put("userId", request.optString("userId")).put("url", "share/$id")
        shares[id] = Stored(share)
        return JSONObject().put("share", share)
    }

    @Synchronized
    private fun find(id: String?) = shares[id] ?: throw Failure(404, listOf("No such share"))

    @Synchronized
    private fun stats(query: Map<String, String>): JSONObject {
        val stored = find(query["shareId"])
        if (stored.share.getString("userId") != query["userId"]) throw Failure(404, listOf("No such share"))
        if (query["view"] == "true") stored.views++
        if (query["import"] == "true") stored.imports++
        return JSONObject().put("views", stored.views).put("imports", stored.imports)
    }

    private fun handle(path: String, answer: (HttpExchange) -> JSONObject) = server.createContext(path) { exchange ->
        val (code, json) = try {
            200 to answer(exchange)
        } catch (e: Exception) {
            val errors = (e as? Failure)?.errors ?: listOf(e.message ?: e.toString())
            ((e as? Failure)?.code ?: 400) to JSONObject().put("errors", JSONArray(errors))
        }
        val bytes = json.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}

fun main(args: Array<String>) = println(ShareServer(args.firstOrNull()?.toInt() ?: 0).url)
