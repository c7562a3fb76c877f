// Stand-in for the app's backend (the …/api/ server): a small HTTP server on this machine, built on the JDK's
// com.sun.net.httpserver, with all state in memory. Every reply is HTTP 200 with the envelope
// {"Status":1,"Result":…,"Msg":…}; Status 40001 answers a missing or unknown token (Authorization header).
// Files that the app uploads are kept and served back under /upload/.
package com.evvalor.ala.server

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.file.Files
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.Executors

class AlaServer(val uploadDir: File = Files.createTempDirectory("ala-upload").toFile()) {

    /** Status codes the app knows (HttpErrorConstants). */
    companion object {
        const val OK = 1
        const val FAIL = 5000
        const val LOGIN_EXCEPTION = 40001
        const val ALREADY_LIKE = 40033
    }

    class ApiError(val status: Int, message: String) : Exception(message)

    /** One request as the handlers see it: parameters by lower-cased name (query, JSON body and form fields together). */
    class Request(val method: String, val params: Map<String, String>, val files: List<Upload>, val user: User?) {
        fun param(name: String): String = params[name.lowercase()] ?: ""
        fun int(name: String, default: Int): Int = param(name).toIntOrNull() ?: default
        fun me(): User = user!!

        /** Page PageIndex (from 1, PageSize items, 10 by default) of [list], and whether a next page exists. */
        fun <T> page(list: List<T>): Pair<List<T>, Boolean> {
            val index = maxOf(int("PageIndex", 1), 1)
            val size = maxOf(int("PageSize", 10), 1)
            return list.drop((index - 1) * size).take(size) to (list.size > index * size)
        }
    }

    class Upload(val fileName: String, val bytes: ByteArray)

    /** What a handler returns when the envelope's Msg is not the default. */
    class Reply(val result: Any?, val msg: String)

    private class Route(val auth: Boolean, val handler: (Request) -> Any?)

    private val routes = HashMap<String, Route>()
    private val gson = Gson()
    private var http: HttpServer? = null
    val store = Store()
    var baseUrl = ""
        private set

    init {
        HomeApi(this)
        LoginApi(this)
        FeedApi(this)
        DetailApi(this)
        PublishApi(this)
        MineApi(this)
        ChallengeApi(this)
    }

    /** Registers an endpoint, e.g. "Home/GetSysConfig"; [auth] endpoints need a known token. */
    fun route(path: String, auth: Boolean = true, handler: (Request) -> Any?) {
        routes[path.lowercase()] = Route(auth, handler)
    }

    /** Starts on 127.0.0.1 at a free port; returns the base URL the app takes as ApiConstants.BASE_URL. */
    fun start(): String {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
        server.executor = Executors.newFixedThreadPool(4)
        server.start()
        http = server
        baseUrl = "http://127.0.0.1:${server.address.port}"
        return baseUrl
    }

    fun stop() {
        http?.stop(0)
        http = null
    }

    /** Keeps an uploaded file and returns its path on this server (root-relative, "/upload/…"). */
    fun keep(upload: Upload): String {
        val ext = upload.fileName.substringAfterLast('.', "jpg").take(5)
        val name = "${System.nanoTime()}.$ext"
        File(uploadDir, name).writeBytes(upload.bytes)
        return "/upload/$name"
    }

    /** The absolute URL of a path from [keep]. */
    fun url(path: String) = if (path.isEmpty() || path.contains("://")) path else baseUrl + path

    /** The path of a URL the app sends back: its scheme and host are dropped, so this server's own base is used. */
    fun path(url: String) = url.replace(Regex("^\\w+://[^/]+"), "")

    /** Whether [path] is a file this server keeps (from [keep]). */
    fun kept(path: String) = path.startsWith("/upload/") && File(uploadDir, path.removePrefix("/upload/")).isFile

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        if (path.startsWith("/upload/")) {
            val file = File(uploadDir, path.removePrefix("/upload/"))
            if (!file.isFile || file.parentFile != uploadDir) return send(exchange, 404, "text/plain", ByteArray(0))
            return send(exchange, 200, "image/" + file.extension, file.readBytes())
        }
        val envelope: Map<String, Any?> = try {
            val route = routes[path.removePrefix("/").removePrefix("api/").lowercase()]
                ?: throw ApiError(FAIL, "接口不存在")
            val token = exchange.requestHeaders.getFirst("Authorization").orEmpty()
            val user = store.userByToken(token)
            if (route.auth && user == null) throw ApiError(LOGIN_EXCEPTION, "登录失效,请重新登录")
            val request = parse(exchange, user)
            val result = synchronized(store) { route.handler(request) }
            if (result is Reply) mapOf("Status" to OK, "Result" to result.result, "Msg" to result.msg)
            else mapOf("Status" to OK, "Result" to result, "Msg" to "成功")
        } catch (e: ApiError) {
            mapOf("Status" to e.status, "Result" to null, "Msg" to e.message)
        }
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(envelope).toByteArray())
    }

    private fun parse(exchange: HttpExchange, user: User?): Request {
        val params = LinkedHashMap<String, String>()
        val files = ArrayList<Upload>()
        exchange.requestURI.rawQuery?.split('&')?.filter { it.isNotEmpty() }?.forEach {
            val key = URLDecoder.decode(it.substringBefore('='), "UTF-8")
            params[key.lowercase()] = URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
        val body = exchange.requestBody.readBytes()
        val type = exchange.requestHeaders.getFirst("Content-Type").orEmpty()
        if (type.startsWith("multipart/")) {
            Multipart.parse(body, type.substringAfter("boundary=").trim('"')).forEach { part ->
                if (part.fileName != null) files.add(Upload(part.fileName, part.bytes))
                else params[part.name.lowercase()] = String(part.bytes)
            }
        } else if (body.isNotEmpty() && type.contains("json")) {
            JsonParser().parse(String(body, Charsets.UTF_8)).asJsonObject.entrySet().forEach { (k, v) ->
                params[k.lowercase()] = if (v.isJsonPrimitive) v.asString else v.toString()
            }
        }
        return Request(exchange.requestMethod, params, files, user)
    }

    private fun send(exchange: HttpExchange, code: Int, type: String, bytes: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.responseHeaders.add("Cache-Control", "no-store")
        exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
    }
}

/** A time as the app shows it. */
fun time(millis: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(millis))
