// Stand-in for the app's REST server: JSON over HTTP on 127.0.0.1, in-memory state seeded from standin-seed.json.
package com.quarivel.khabbir.stubserver

import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Error codes the server answers with, each with its HTTP status. The app shows them through the
 * string resource error_<CODE>.
 */
object Errors {
    val table = mapOf(
        "BAD_REQUEST" to (400 to "The request could not be read"),
        "MISSING_FIELD" to (400 to "A required field is missing"),
        "UNAUTHORIZED" to (401 to "Please sign in"),
        "TOKEN_EXPIRED" to (498 to "The session token has expired"),
        "INVALID_REFRESH_TOKEN" to (401 to "The session has ended, please sign in again"),
        "NOT_FOUND" to (404 to "Not found"),
        "SERVER_ERROR" to (500 to "Something went wrong"),
        "UNSUPPORTED_VERSION" to (400 to "Please update the app"),
        "TOO_MANY_REQUESTS" to (429 to "Please wait before asking for another code"),
        "USER_NOT_FOUND" to (404 to "No account matches this email or number"),
        "WRONG_PASSWORD" to (400 to "The password is wrong"),
        "EMAIL_TAKEN" to (409 to "This email is already registered"),
        "MOBILE_TAKEN" to (409 to "This number is already registered"),
        "INVALID_EMAIL" to (400 to "Invalid email"),
        "INVALID_MOBILE_NUMBER" to (400 to "Invalid mobile number"),
        "WEAK_PASSWORD" to (400 to "Your password must contain at least 8 characters including letters and numbers"),
        "INVALID_SOCIAL_TOKEN" to (401 to "The social sign-in could not be verified"),
        "INVITATION_CODE_REQUIRED" to (400 to "Registration needs an invitation code"),
        "INVALID_INVITATION_CODE" to (400 to "This invitation code is not valid"),
        "INVITATION_CODE_USED" to (409 to "This invitation code has already been used"),
        "WRONG_CODE" to (400 to "The code is wrong or has expired"),
        "INVALID_TOKEN" to (400 to "The link or token is not valid any more"),
        "INVALID_QR_CODE" to (400 to "This QR code is not valid any more"),
        "NO_PENDING_CHANGE" to (400 to "There is no change waiting for a code"),
        "COUNTRY_NOT_FOUND" to (404 to "Unknown country"),
        "COUNTRY_SANCTIONED" to (400 to "This country cannot be used"),
        "INTEREST_NOT_FOUND" to (404 to "Unknown interest"),
        "STORY_NOT_FOUND" to (404 to "Story not found"),
        "STORY_NOT_EDITABLE" to (409 to "This story can no longer be changed"),
        "INVALID_STATUS" to (400 to "This status change is not allowed"),
        "ATTACHMENT_NOT_FOUND" to (404 to "Attachment not found"),
        "FILE_REQUIRED" to (400 to "No file was sent"),
        "MESSAGE_EMPTY" to (400 to "The message is empty"),
        "BIO_TOO_LONG" to (400 to "The bio is too long"),
        "INVALID_IBAN" to (400 to "Invalid IBAN"),
        "INVALID_SWIFT" to (400 to "Invalid SWIFT code"),
        "BANK_DETAILS_EXIST" to (409 to "Bank details are already saved"),
        "BANK_DETAILS_NOT_FOUND" to (404 to "No bank details saved"),
        "INSUFFICIENT_BALANCE" to (400 to "The balance is below the withdrawal amount"),
        "NOTIFICATION_NOT_FOUND" to (404 to "Notification not found"),
    )
}

class ApiError(val code: String, message: String? = null, val headers: Map<String, String> = emptyMap()) :
    RuntimeException(message ?: Errors.table.getValue(code).second) {
    val status get() = Errors.table.getValue(code).first
}

/** One list page with the total the x-total-count header carries. */
class Page(val items: List<Any?>, val total: Int)

fun <T> paged(all: List<T>, page: Int, map: (T) -> Any?) = Page(all.drop(page * 10).take(10).map(map), all.size)

val moshi: Moshi = Moshi.Builder().build()
val anyAdapter = moshi.adapter(Any::class.java)

/** One request: path parameters, query, JSON body fields, the signed-in user and extra response headers. */
class Call(val ex: HttpExchange, val params: List<String>) {
    val raw: ByteArray = ex.requestBody.readBytes()
    val query: Map<String, String> = (ex.requestURI.rawQuery ?: "").split('&').filter { it.isNotEmpty() }
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }
    val body: Map<*, *> by lazy {
        val text = String(raw, Charsets.UTF_8)
        if (text.isBlank() || header("content-type")?.startsWith("multipart") == true) emptyMap<String, Any>()
        else runCatching { anyAdapter.fromJson(text) as Map<*, *> }.getOrElse { throw ApiError("BAD_REQUEST") }
    }
    lateinit var user: User
    var session: Session? = null
    val headers = linkedMapOf<String, String>()

    fun header(name: String): String? = ex.requestHeaders.getFirst(name)
    fun str(vararg keys: String): String? = keys.firstNotNullOfOrNull { k ->
        when (val v = body[k]) { null -> null; is Double -> if (v % 1.0 == 0.0) v.toLong().toString() else v.toString(); else -> v.toString() }
    }
    fun need(vararg keys: String): String = str(*keys)?.takeIf { it.isNotBlank() } ?: throw ApiError("MISSING_FIELD", "${keys[0]} is required")
    fun int(vararg keys: String): Int? = str(*keys)?.toDoubleOrNull()?.toInt()
    fun list(vararg keys: String): List<String>? = keys.firstNotNullOfOrNull { body[it] as? List<*> }
        ?.map { if (it is Double && it % 1.0 == 0.0) it.toLong().toString() else it.toString() }
    fun has(vararg keys: String) = keys.any { body.containsKey(it) }
    fun id(i: Int = 0): Int = params[i].toIntOrNull() ?: throw ApiError("NOT_FOUND")
    val page get() = query["page"]?.toIntOrNull()?.coerceAtLeast(0) ?: 0
}

class Route(val method: String, path: String, val auth: Boolean, val handle: (Call) -> Any?) {
    val regex = Regex(path.replace(Regex("\\{[^/]+}"), "([^/]+)"))
}

class Router {
    val routes = mutableListOf<Route>()
    fun on(method: String, path: String, auth: Boolean = true, handle: (Call) -> Any?) { routes += Route(method, path, auth, handle) }
}

class StandInServer(port: Int = 0, exclusiveRegistration: Boolean = false) {
    private val requestedPort = port
    val state = State(exclusiveRegistration)
    var exclusiveRegistration by state::exclusiveRegistration
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null
    private val router = Router().apply { authRoutes(state); storyRoutes(state); profileRoutes(state) }

    /** Paths that a gateway in front answers itself with its own error page, as when this server is down. */
    @Volatile var gatewayDown: Regex? = null

    val port: Int get() = server?.address?.port ?: requestedPort
    val baseUrl: String get() = "http://127.0.0.1:$port/"

    fun start(): StandInServer {
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", requestedPort), 0)
        executor = Executors.newFixedThreadPool(4) { r -> Thread(r, "stand-in-http").apply { isDaemon = true } }
        http.executor = executor
        http.createContext("/") { ex -> ex.use { handle(it) } }
        http.start()
        server = http
        state.baseUrl = baseUrl
        return this
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path.trim('/')
        try {
            if (gatewayDown?.matches(path) == true) return gatewayPage(ex)
            if (ex.requestMethod == "GET" && path.startsWith("files/")) return serveFile(ex, path)
            val route = router.routes.firstOrNull { it.method == ex.requestMethod && it.regex.matches(path) }
                ?: throw ApiError("NOT_FOUND")
            val call = Call(ex, route.regex.matchEntire(path)!!.groupValues.drop(1))
            val result = synchronized(state) {
                if (route.auth) state.authenticate(call)
                route.handle(call)
            }
            val data = if (result is Page) result.items.also { call.headers["x-total-count"] = result.total.toString() } else result
            send(ex, 200, envelope(true, 200, "SUCCESS", "Success") + ("data" to data), call.headers)
        } catch (e: ApiError) {
            send(ex, e.status, envelope(false, e.status, e.code, e.message!!), e.headers)
        } catch (e: Exception) {
            e.printStackTrace()
            send(ex, 500, envelope(false, 500, "SERVER_ERROR", e.toString()), emptyMap())
        }
    }

    private fun envelope(success: Boolean, status: Int, code: String, message: String) = linkedMapOf<String, Any?>(
        "success" to success, "logId" to UUID.randomUUID().toString(), "status" to status,
        "code" to code, "message" to message, "env" to "stand-in",
    )

    private fun send(ex: HttpExchange, status: Int, body: Map<String, Any?>, headers: Map<String, String>) {
        val bytes = anyAdapter.toJson(body).toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        headers.forEach { (k, v) -> ex.responseHeaders.add(k, v) }
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private fun gatewayPage(ex: HttpExchange) {
        val page = "<html><body><h1>502 Bad Gateway</h1></body></html>".toByteArray()
        ex.responseHeaders.add("Content-Type", "text/html")
        ex.sendResponseHeaders(502, page.size.toLong())
        ex.responseBody.write(page)
    }

    private fun serveFile(ex: HttpExchange, path: String) {
        val file = synchronized(state) { state.attachments[path.split('/').getOrNull(1)?.toIntOrNull()] }
        if (file == null) { ex.sendResponseHeaders(404, -1); return }
        ex.responseHeaders.add("Content-Type", file.mimeType)
        ex.sendResponseHeaders(200, file.bytes.size.toLong())
        ex.responseBody.write(file.bytes)
    }
}
