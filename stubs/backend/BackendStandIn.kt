// Stand-in for the servers that cannot be had here: the station's backend (api.tvstation.example,
// backend.example; /api/v1/...) and Facebook's Graph API (graph.facebook.com; GET
// /v<version>/<page id>/posts, plus the app-settings request that the Facebook SDK sends once at
// start, answered {} like every other Graph path so the SDK goes on harmlessly). One HTTPS server
// on 127.0.0.1:443 answers for all three names (stubs/backend/hosts, the build's certificate).
// Content comes from stubs/backend/data.json; subscriptions and tokens are kept in memory.
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

object BackendStandIn {
    private val data = JsonParser.parseString(File("stubs/backend/data.json").readText()).asJsonObject
    private val placeholder = File("stubs/backend/placeholder.png").readBytes()
    private var server: HttpsServer? = null

    /** Device id to the ids of the programs, and of the categories, it is subscribed to. */
    val programSubscriptions = mutableMapOf<String, MutableSet<Int>>()
    val categorySubscriptions = mutableMapOf<String, MutableSet<Int>>()
    /** Device id to its push token. */
    val tokens = mutableMapOf<String, String>()
    /** While true, the backend answers every request with a 503 error. */
    @Volatile var down = false
    /** While true, the backend answers every request with a 200 that carries no data. */
    @Volatile var empty = false

    /** Starts the server once; call it after Robolectric has installed its security provider. */
    @Synchronized
    fun start() {
        if (server != null) return
        val keys = KeyStore.getInstance("PKCS12").apply {
            File("target/standin/server.p12").inputStream().use { load(it, "changeit".toCharArray()) }
        }
        val keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
            .apply { init(keys, "changeit".toCharArray()) }.keyManagers
        server = HttpsServer.create(InetSocketAddress("127.0.0.1", 443), 0).apply {
            httpsConfigurator = HttpsConfigurator(SSLContext.getInstance("TLS").apply { init(keyManagers, null, null) })
            createContext("/") { exchange -> synchronized(this@BackendStandIn) { handle(exchange) } }
            start()
        }
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val form = params(exchange.requestURI.rawQuery) + params(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
        val device = form["device_id"]
        println("standin: ${exchange.requestMethod} $path device_id=$device")
        val subscribe = Regex("/api/v1/(programs|categories)/(\\d+)/subscribe").matchEntire(path)?.groupValues
        val (status, body) = when {
            path.startsWith("/images/") -> return reply(exchange, 200, "image/png", placeholder)
            path.startsWith("/v") -> graph(path)
            down -> error(503, "The service is down for maintenance")
            empty -> 200 to JsonObject().apply { addProperty("code", 200) }
            path == "/api/v1/slides" -> ok("slides", joined("slides", "category_id", data["categories"].asJsonArray, "category"))
            path == "/api/v1/programs/schedules" -> ok("schedules", joined("schedules", "program_id", joined("programs", "category_id", data["categories"].asJsonArray, "category"), "program"))
            path == "/api/v1/streamings" -> ok("streamings", data["streamings"])
            subscribe == null && path != "/api/v1/categories" && path != "/api/v1/devices/token" -> error(404, "Nothing at $path")
            device.isNullOrBlank() -> error(400, "A device_id is required")
            path == "/api/v1/categories" -> ok("categories", categories(device))
            subscribe == null -> {
                tokens[device] = form["token"].orEmpty()
                ok("device_id", JsonPrimitive(device))
            }
            find(subscribe[1], subscribe[2].toInt()) == null -> error(404, "There is no ${subscribe[1]}/${subscribe[2]}")
            else -> {
                val subscriptions = if (subscribe[1] == "programs") programSubscriptions else categorySubscriptions
                val ids = subscriptions.getOrPut(device) { mutableSetOf() }
                if (form["subscribed"] == "true") ids.add(subscribe[2].toInt()) else ids.remove(subscribe[2].toInt())
                ok("device_id", JsonPrimitive(device))
            }
        }
        reply(exchange, status, "application/json; charset=utf-8", body.toString().toByteArray())
    }

    private fun graph(path: String): Pair<Int, JsonElement> {
        val facebook = data["facebook"].asJsonObject
        // Any other Graph path, such as the SDK's app-settings request, gets an empty 200 here,
        // where Graph would answer that path with its own data.
        val page = Regex("^/v[\\d.]+/+(\\w+)/posts$").find(path)?.groupValues?.get(1)
            ?: return 200 to JsonObject()
        if (page != facebook["page_id"].asString) return 404 to JsonObject().apply {
            add("error", JsonObject().apply {
                addProperty("message", "Unsupported get request. Object with ID '$page' does not exist")
                addProperty("type", "GraphMethodException")
                addProperty("code", 100)
            })
        }
        // Posts come back without checking an access token and without a paging object, unlike the
        // Graph API, which requires a token and pages its results.
        return 200 to JsonObject().apply { add("data", facebook["posts"]) }
    }

    /** The array named [name], each entry given the entry of [from] that its [key] names, as [field]. */
    private fun joined(name: String, key: String, from: JsonArray, field: String) = JsonArray().apply {
        data[name].asJsonArray.forEach { entry ->
            val copy = entry.deepCopy().asJsonObject
            copy.add(field, from.firstOrNull { it.asJsonObject["id"] == copy[key] })
            add(copy)
        }
    }

    private fun categories(device: String) = JsonArray().apply {
        data["categories"].asJsonArray.forEach { category ->
            val copy = category.deepCopy().asJsonObject
            val subscribed = categorySubscriptions[device]?.contains(copy["id"].asInt) == true
            copy.addProperty("subscribed", if (subscribed) 1 else 0)
            add(copy)
        }
    }

    private fun find(name: String, id: Int) = data[name].asJsonArray.firstOrNull { it.asJsonObject["id"].asInt == id }

    private fun ok(name: String, value: JsonElement?): Pair<Int, JsonElement> = 200 to JsonObject().apply {
        addProperty("code", 200)
        add("data", JsonObject().apply { add(name, value) })
    }

    private fun error(status: Int, message: String): Pair<Int, JsonElement> = status to JsonObject().apply {
        addProperty("code", status)
        add("error", JsonObject().apply {
            addProperty("debug", message)
            addProperty("user", message)
        })
    }

    private fun params(text: String?): Map<String, String> = text.orEmpty().split("&").filter { "=" in it }.associate {
        val (key, value) = it.split("=", limit = 2)
        URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
    }

    private fun reply(exchange: HttpExchange, status: Int, type: String, body: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }
}
