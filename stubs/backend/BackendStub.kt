/*
 * Backend stand-in: a small working replacement of the app's PHP API (CicilanApiService) on
 * 127.0.0.1, written from the app's service interface and the JSON keys of its models. Accounts
 * and submitted profiles live in memory while it runs; banners, loans, articles, settings and the
 * ads config come from stubs/backend/data.json.
 * Run alone: java -cp <the test class path> com.example.stubs.BackendStubKt [port]  (default 8080)
 */
package com.example.stubs

import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.URI
import java.time.Instant
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class BackendStub(port: Int, dataFile: File = File("stubs/backend/data.json")) {

    private val json = Moshi.Builder().build().adapter(Any::class.java)

    @Suppress("UNCHECKED_CAST")
    private val content = integral(json.fromJson(dataFile.readText())) as Map<String, Any?>

    /** Users by e-mail, as last registered or submitted, and their passwords. */
    private val users = ConcurrentHashMap<String, Map<String, Any?>>()
    private val passwords = ConcurrentHashMap<String, String>()

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
        createContext("/") { exchange -> exchange.use { handle(it) } }
    }

    val port: Int get() = server.address.port

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val query = exchange.requestURI.query.orEmpty().split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to it.substringAfter('=') }
        val (status, success, message, data) = when (exchange.requestURI.path.substringAfterLast('/')) {
            "register.php" -> register(body(exchange))
            "login.php" -> login(body(exchange))
            "submit_profile.php" -> submitProfile(body(exchange))
            "banners.php" -> list("banners").let { Reply(200, true, "OK", mapOf("total" to it.size, "banners" to it)) }
            "loans.php" -> loans(query["category"] ?: "all")
            "articles.php" -> articles(query["id"])
            "settings.php" -> Reply(200, true, "OK", content["settings"])
            "ads_config.php" -> Reply(200, true, "OK", content["ads_config"])
            else -> Reply(404, false, "Endpoint tidak ditemukan", null)
        }
        val reply = json.toJson(
            mapOf("success" to success, "message" to message, "data" to data, "timestamp" to Instant.now().toString())
        ).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, reply.size.toLong())
        exchange.responseBody.write(reply)
    }

    private data class Reply(val status: Int, val success: Boolean, val message: String, val data: Any?)

    @Suppress("UNCHECKED_CAST")
    private fun body(exchange: HttpExchange): Map<String, Any?> =
        integral(json.fromJson(exchange.requestBody.readBytes().decodeToString())) as? Map<String, Any?> ?: emptyMap()

    private fun register(request: Map<String, Any?>): Reply {
        val email = request["email"] as? String
        val password = request["password"] as? String
        if (email.isNullOrBlank() || password.isNullOrBlank()) return Reply(400, false, "Email dan password wajib diisi", null)
        if (passwords.putIfAbsent(email, password) != null) return Reply(409, false, "Email sudah terdaftar", null)
        users[email] = mapOf(
            "email" to email, "full_name" to request["full_name"], "phone" to request["phone"], "is_profile_completed" to false
        )
        return auth(email, "Registrasi berhasil")
    }

    private fun login(request: Map<String, Any?>): Reply {
        val email = request["email"] as? String
        if (email == null || passwords[email] == null || passwords[email] != request["password"]) {
            return Reply(401, false, "Email atau password salah", null)
        }
        return auth(email, "Login berhasil")
    }

    private fun auth(email: String, message: String): Reply {
        val user = users.getValue(email)
        return Reply(
            200, true, message, mapOf(
                "token" to UUID.randomUUID().toString(),
                "email" to email,
                "is_profile_completed" to (user["is_profile_completed"] == true),
                "user" to user
            )
        )
    }

    private fun submitProfile(user: Map<String, Any?>): Reply {
        val email = user["email"] as? String
        if (email.isNullOrBlank()) return Reply(400, false, "Email wajib diisi", null)
        users[email] = user
        return Reply(200, true, "Profil tersimpan", user)
    }

    private fun loans(category: String): Reply {
        val providers = list("providers").filter { category == "all" || it["category"] == category }
        return Reply(200, true, "OK", mapOf("category" to category, "total" to providers.size, "providers" to providers))
    }

    private fun articles(id: String?): Reply {
        val articles = list("articles").filter { id == null || it["id"].toString() == id }
        if (id != null && articles.isEmpty()) return Reply(404, false, "Artikel tidak ditemukan", null)
        return Reply(200, true, "OK", mapOf("total" to articles.size, "articles" to articles))
    }

    /** The active items of a list in the data file, by sort_order. */
    @Suppress("UNCHECKED_CAST")
    private fun list(name: String): List<Map<String, Any?>> =
        (content[name] as List<Map<String, Any?>>).filter { it["is_active"] != false }
            .sortedBy { (it["sort_order"] as? Long) ?: 0L }

    companion object {
        /** The setting that points the app's ApiClient at a server. */
        const val URL_PROPERTY = "cicilan.api.base_url"

        /**
         * Starts a stand-in where the setting points, first pointing it at a free port when it is
         * unset, so the app and every later start in this JVM share one address.
         */
        fun startForApp(): BackendStub {
            val url = System.getProperty(URL_PROPERTY)
                ?: "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/".also { System.setProperty(URL_PROPERTY, it) }
            return BackendStub(URI(url).port).start()
        }

        /** JSON numbers come as doubles; whole ones become longs, so they are written back as such. */
        private fun integral(value: Any?): Any? = when (value) {
            is Double -> if (value % 1.0 == 0.0) value.toLong() else value
            is Map<*, *> -> value.mapValues { integral(it.value) }
            is List<*> -> value.map { integral(it) }
            else -> value
        }
    }
}

fun main(args: Array<String>) {
    val stub = BackendStub(args.firstOrNull()?.toInt() ?: 8080).start()
    println("Backend stand-in listening on http://127.0.0.1:${stub.port}/")
}
