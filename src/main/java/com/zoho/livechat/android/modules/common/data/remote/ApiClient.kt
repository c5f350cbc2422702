/*
 * Sends one request per call over HttpURLConnection on the IO dispatcher and returns every outcome
 * as a SalesIQResult instead of throwing. A status below 400 is a success carrying the parsed
 * object. A status of 400 or more is a failure with the server's code and message. Any exception
 * thrown inside becomes a failure with no code.
 */
package com.zoho.livechat.android.modules.common.data.remote

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zoho.livechat.android.modules.common.DataModule
import com.zoho.livechat.android.modules.common.result.SalesIQResult
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

/** HTTP + JSON client of the live-chat server at [baseUrl], a setting that defaults to loopback. */
object ApiClient {
    /**
     * This is read from the preferences on every use, so a newly stored base_url applies to the
     * next request; the setter writes it with apply.
     */
    var baseUrl: String
        get() = DataModule.preferences.getString("base_url", null) ?: "http://127.0.0.1:8085"
        set(value) = DataModule.preferences.edit().putString("base_url", value).apply()

    /** Sends [body] as JSON, or [file]'s bytes reporting [onProgress] in percent; a server error comes back with its code. */
    suspend fun request(
        method: String,
        path: String,
        body: Any? = null,
        file: File? = null,
        onProgress: ((Int) -> Unit)? = null,
    ): SalesIQResult<JsonObject> = withContext(Dispatchers.IO) {
        try {
            val connection = URL(baseUrl + path).openConnection() as HttpURLConnection
            connection.requestMethod = method
            // A file takes precedence over body, and body is serialised with the snake_case Gson;
            // with neither, no output is opened.
            val bytes = file?.readBytes() ?: body?.let { DataModule.gson.toJson(it).toByteArray() }
            if (bytes != null) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", if (file != null) "application/octet-stream" else "application/json")
                file?.let {
                    connection.setRequestProperty("X-File-Name", it.name)
                    // With the length fixed, the connection streams the bytes instead of buffering
                    // the whole body first.
                    connection.setFixedLengthStreamingMode(bytes.size)
                }
                // Writes in 65536-byte chunks and checks for cancellation before each one. For a
                // 100000-byte file, progress reports 65 and then 100.
                connection.outputStream.use { out ->
                    for (start in bytes.indices step 65536) {
                        ensureActive()
                        out.write(bytes, start, minOf(65536, bytes.size - start))
                        onProgress?.invoke(((start + minOf(65536, bytes.size - start)) * 100L / bytes.size).toInt())
                    }
                }
            }
            val code = connection.responseCode
            // A status of 400 or more reads errorStream, which can be null and then leaves text
            // null.
            val text = (if (code < 400) connection.inputStream else connection.errorStream)?.bufferedReader()?.use { it.readText() }
            // An empty or blank body becomes an empty object; a body that is not a JSON object
            // throws and ends in the catch.
            val json = if (text.isNullOrBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject
            if (code < 400) {
                SalesIQResult.success(json)
            } else {
                // A code in the body replaces the HTTP status: a 409 reply whose body has code
                // 1102 fails with 1102.
                SalesIQResult.failure(SalesIQResult.Error(json.get("code")?.asInt ?: code, json.get("message")?.asString))
            }
        } catch (e: Exception) {
            SalesIQResult.failure(SalesIQResult.Error(message = e.message, cause = e))
        }
    }
}
