/*
 * Stand-in for the live-chat server, which can't be had here: one small HTTP + JSON server on
 * loopback, its port chosen at start (0: any free one), all its state in memory. It serves the
 * endpoints the app's client calls (ApiClient, the repositories, GetAppStatus):
 *   GET  /appstatus                         the app's chat settings, departments and bots
 *   GET  /forms                             the pre-chat form configuration
 *   POST /conversations                     start a conversation (waiting, open or missed) with its question
 *   POST /conversations/missed              leave a question as a missed conversation
 *   POST /conversations/trigger             a bot starts a conversation
 *   {c} = a conversation id or acknowledgement key:
 *   GET/POST /conversations/{c}/messages    a page of the transcript / send a message
 *   PUT/DELETE /conversations/{c}/messages/{id}, POST .../{id}/read   edit, delete, mark read
 *   POST /conversations/{c}/files, GET /files/{id}   upload (raw bytes, X-File-Name) and fetch a file
 *   POST /conversations/{c}/{join|reopen|translation-consent|transcript}
 *   POST /debuginfo, /visitor/authenticate, /visitor/logout
 * and for tests and tries: POST /conversations/{c}/operator-message {text, sender_name} and
 * POST /conversations/{c}/end (also as postOperatorMessage() and endChat()).
 * Start it alone: mvn -B -q compile exec:java [-Dexec.args=PORT]; then set the app's base_url to it.
 */
package com.zoho.livechat.stub

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID

class ChatServer(port: Int = 0) {
    class Conversation(val id: String, val chatId: String?, val acknowledgementKey: String?, val visitorId: String?) {
        var status = 1
        var queuePosition = 0
        var attenderName: String? = null
        var departmentName: String? = null
        val messages = mutableListOf<JsonObject>()
        val readMessageIds = mutableSetOf<String>()
        var translationConsent: Boolean? = null
        val transcriptEmails = mutableListOf<String>()
    }

    val conversations = LinkedHashMap<String, Conversation>()
    val appStatus: JsonObject = JsonParser.parseString(
        """{"restrict_multiple_chats": false, "file_sharing": true, "voice_messages": true, "chat_waiting_time": 60,
        "translation_consent_config": 2, "translation_consent_policy_url": "https://example.com/privacy",
        "departments": [{"id": "1", "name": "Support"}, {"id": "2", "name": "Sales"}],
        "message_actions": ["Retry", "Reply", "Edit", "Copy", "Delete", "Read"],
        "bots": [{"id": "b1", "name": "Assistant", "trigger": "widget_interaction", "department_id": "1"}],
        "flow_messages": {"Waiting": "Please wait, we will be with you shortly.", "Missed": "We will get back to you by e-mail.", "Ended": "This chat has ended."},
        "form_configuration": {"fields": [{"name": "name", "required": true}, {"name": "email", "required": true}]}}"""
    ).asJsonObject
    val debugInfo = mutableListOf<JsonObject>()
    private val files = HashMap<String, ByteArray>()
    private val refreshTokens = HashMap<String, String>()
    private var lastTime = 0L
    private var lastId = 0
    private val gson = Gson()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    val url: String get() = "http://${InetAddress.getLoopbackAddress().hostAddress}:${server.address.port}"

    init {
        server.createContext("/") { exchange ->
            val (code, body) = try {
                synchronized(this) { handle(exchange) }
            } catch (e: Exception) {
                error(400, 400, e.toString())
            }
            val bytes = body as? ByteArray ?: body.toString().toByteArray()
            exchange.responseHeaders.add("Content-Type", if (body is ByteArray) "application/octet-stream" else "application/json")
            exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    @Synchronized
    fun conversation(id: String?): Conversation? = conversations[id] ?: conversations.values.firstOrNull { it.acknowledgementKey == id }

    @Synchronized
    fun postOperatorMessage(conversationId: String, text: String, senderName: String = "Operator"): JsonObject {
        val c = conversation(conversationId)!!
        c.status = 2
        c.attenderName = senderName
        return addMessage(c, "operator", text).apply { addProperty("sender_name", senderName) }
    }

    @Synchronized
    fun endChat(conversationId: String) {
        conversation(conversationId)!!.status = 4
    }

    private fun error(status: Int, code: Int, message: String): Pair<Int, Any> =
        status to JsonObject().apply { addProperty("code", code); addProperty("message", message) }

    private fun ok(json: JsonElement = JsonObject()): Pair<Int, Any> = 200 to json

    private fun JsonObject.str(key: String) = get(key)?.takeIf { !it.isJsonNull }?.asString

    private fun nextTime() = maxOf(System.currentTimeMillis(), lastTime + 1).also { lastTime = it }

    private fun addMessage(c: Conversation, sender: String, text: String?, type: String = "Text") = JsonObject().apply {
        addProperty("id", "m${++lastId}")
        addProperty("conversation_id", c.id)
        addProperty("sender", sender)
        addProperty("type", type)
        addProperty("text", text)
        addProperty("time", nextTime())
        c.messages += this
    }

    private fun json(c: Conversation) = JsonObject().apply {
        addProperty("id", c.id)
        addProperty("chat_id", c.chatId)
        addProperty("acknowledgement_key", c.acknowledgementKey)
        addProperty("status", c.status)
        addProperty("queue_position", c.queuePosition)
        addProperty("attender_name", c.attenderName)
        addProperty("department_name", c.departmentName)
    }

    private fun create(body: JsonObject) = Conversation("c${++lastId}", body.str("chat_id"), body.str("acknowledgement_key"), body.str("visitor_id")).also {
        it.departmentName = appStatus.getAsJsonArray("departments").map { d -> d.asJsonObject }
            .firstOrNull { d -> d.str("id") == body.str("department_id") }?.str("name")
        conversations[it.id] = it
    }

    private fun handle(exchange: HttpExchange): Pair<Int, Any> {
        val method = exchange.requestMethod
        val path = exchange.requestURI.path.trim('/').split('/')
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to java.net.URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val raw = exchange.requestBody.readBytes()
        val body = if (raw.isEmpty() || exchange.requestHeaders.getFirst("X-File-Name") != null) JsonObject() else JsonParser.parseString(String(raw)).asJsonObject
        if (method == "GET" && path[0] == "files") return files[path.getOrNull(1)]?.let { 200 to it } ?: error(404, 404, "No file")
        return when ("$method ${path.take(2).joinToString("/")}") {
            "GET appstatus" -> ok(appStatus)
            "GET forms" -> ok(appStatus.get("form_configuration"))
            "POST debuginfo" -> ok().also { debugInfo += body }
            "POST visitor/authenticate" -> authenticate(body)
            "POST visitor/logout" -> if (refreshTokens.remove(body.str("refresh_token")) != null) ok() else error(401, 1301, "Unknown refresh token")
            "POST conversations" -> {
                val c = conversation(body.str("acknowledgement_key")) ?: create(body).also { c ->
                    when {
                        body.str("attender_id") != null -> c.attenderName = body.str("attender_email")
                        body.get("is_bot_attender")?.asBoolean == true -> c.attenderName = "Bot"
                        body.get("is_online")?.asBoolean == true -> c.queuePosition = conversations.values.count { it.status == 1 }
                        else -> c.status = 3
                    }
                    if (c.attenderName != null) c.status = 2
                    body.str("question")?.let { q -> addMessage(c, "visitor", q, "Question").addProperty("client_message_id", body.str("question_id")) }
                }
                ok(json(c))
            }
            "POST conversations/missed" -> {
                val existing = conversation(body.str("acknowledgement_key"))
                val c = existing ?: create(body).apply { status = 3 }
                addMessage(c, "visitor", body.str("message"), "Question")
                ok(json(c).apply { addProperty("conversation_started", existing == null) })
            }
            "POST conversations/trigger" -> {
                val bot = appStatus.getAsJsonArray("bots")?.map { it.asJsonObject }?.firstOrNull { it.str("id") == body.str("bot_id") }
                    ?: return error(404, 6, "No bots available")
                val departmentIds = appStatus.getAsJsonArray("departments").map { it.asJsonObject.str("id") }
                if (body.get("validate_department")?.asBoolean == true && bot.str("department_id") !in departmentIds) {
                    return error(409, 1204, "The bot's department is not available")
                }
                val c = conversation(body.str("acknowledgement_key")) ?: create(body)
                c.status = 2
                c.attenderName = bot.str("name")
                ok(json(c))
            }
            else -> if (path.size >= 3 && path[0] == "conversations") {
                conversationRequest(method, conversation(path[1]) ?: return error(404, 1103, "No conversation ${path[1]}"), path.drop(2), body, raw, exchange, query)
            } else {
                error(404, 404, "No endpoint $method ${exchange.requestURI.path}")
            }
        }
    }

    private fun conversationRequest(
        method: String, c: Conversation, path: List<String>, body: JsonObject, raw: ByteArray, exchange: HttpExchange, query: Map<String, String>,
    ): Pair<Int, Any> {
        val message = path.getOrNull(1)?.let { id -> c.messages.firstOrNull { it.str("id") == id } ?: return error(404, 1105, "No message $id") }
        return when ("$method ${path[0]}${if (path.size > 2) "/" + path[2] else ""}") {
            "GET messages" -> {
                val from = query["from_time"]?.toLong()
                val to = query["to_time"]?.toLong()
                val limit = query["limit"]?.toInt() ?: 50
                val page = c.messages.filter { m -> m.get("time").asLong.let { (from == null || it > from) && (to == null || it < to) } }
                ok(JsonObject().apply { add("messages", gson.toJsonTree(if (from != null) page.take(limit) else page.takeLast(limit))) })
            }
            "POST messages" -> when {
                c.status == 4 || c.status == 3 -> error(403, 1104, "The conversation has ended")
                c.messages.any { it.str("client_message_id") == body.str("client_message_id") } -> error(409, 1101, "Message already delivered")
                else -> ok(addMessage(c, "visitor", body.str("text"), body.str("type") ?: "Text").apply {
                    for (key in listOf("client_message_id", "reply_to", "responded_message", "attachment")) add(key, body.get(key) ?: JsonNull.INSTANCE)
                })
            }
            "PUT messages" -> ok(message!!.apply { addProperty("text", body.str("text")); addProperty("edited", true) })
            "DELETE messages" -> ok(message!!.apply { addProperty("text", null as String?); addProperty("deleted", true) })
            "POST messages/read" -> ok().also { c.readMessageIds += message!!.str("id")!! }
            "POST files" -> {
                val id = "f${++lastId}"
                files[id] = raw
                ok(JsonObject().apply { addProperty("url", "$url/files/$id"); addProperty("file_name", exchange.requestHeaders.getFirst("X-File-Name")) })
            }
            "POST join" -> ok(json(c.apply { status = 2 }))
            "POST reopen" -> {
                if (c.status != 4 && c.status != 3) return error(409, 1206, "The conversation is still open")
                c.status = 1
                addMessage(c, "visitor", body.str("message"))
                ok(json(c))
            }
            "POST translation-consent" -> ok().also { c.translationConsent = body.get("accepted").asBoolean }
            "POST transcript" -> body.str("email")?.takeIf { '@' in it }?.let { c.transcriptEmails += it; ok() }
                ?: error(400, 1207, "Invalid e-mail address")
            "POST operator-message" -> ok(postOperatorMessage(c.id, body.str("text").orEmpty(), body.str("sender_name") ?: "Operator"))
            "POST end" -> ok().also { endChat(c.id) }
            else -> error(404, 404, "No endpoint $method ${exchange.requestURI.path}")
        }
    }

    /** Grants tokens for a visitor's JWT, or a new access token for a known refresh token. */
    private fun authenticate(body: JsonObject): Pair<Int, Any> {
        val refreshToken = body.str("refresh_token")
        val user = if (refreshToken != null) {
            refreshTokens[refreshToken] ?: return error(401, 1301, "Unknown refresh token")
        } else {
            body.str("user_id")?.takeIf { body.str("jwt").orEmpty().isNotEmpty() } ?: return error(401, 1302, "Invalid token")
        }
        val newRefreshToken = refreshToken ?: UUID.randomUUID().toString().also { refreshTokens[it] = user }
        return ok(JsonObject().apply {
            addProperty("access_token", UUID.randomUUID().toString())
            addProperty("refresh_token", newRefreshToken)
            addProperty("expires_in", 3600)
        })
    }
}

fun main(args: Array<String>) {
    val server = ChatServer(args.firstOrNull()?.toInt() ?: 8085).start()
    println("Live-chat server stand-in at ${server.url}")
}
