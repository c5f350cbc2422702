/*
 * Stores chats and messages in SQLite. Each row keeps a few lookup columns and the whole object as
 * Gson JSON. Every write goes through the db getter, replaces any row with the same key, and then
 * calls changed so that collectors of changes can reload. Reads decode the JSON back into
 * SalesIQChat or Message.
 */
package com.zoho.livechat.android.provider

import android.app.Application
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.zoho.livechat.android.coroutines.MobilistenCoroutine
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.common.DataModule
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** The chats and messages tables of the app's database (key columns plus the rest as JSON); [changes] counts the writes. */
object CursorUtility {
    val changes = MutableStateFlow(0L)
    private var helper: SQLiteOpenHelper? = null
    private var helperApplication: Application? = null

    private val db: SQLiteDatabase
        /**
         * Synchronized so that two threads cannot build two helpers. The helper is rebuilt only
         * when the application differs from the one it was built for. The application must already
         * be set, or the !! throws.
         */
        @Synchronized get() {
            val app = MobilistenInitProvider.application()!!
            if (helperApplication !== app) {
                helper = object : SQLiteOpenHelper(app, "livechat.db", null, 1) {
                    override fun onCreate(db: SQLiteDatabase) {
                        db.execSQL("CREATE TABLE chats (chid TEXT PRIMARY KEY, convid TEXT, visitorid TEXT, data TEXT)")
                        // Messages are keyed by chat and id together, so the same id in two chats
                        // gives two rows.
                        db.execSQL("CREATE TABLE messages (chat_id TEXT, id TEXT, time INTEGER, data TEXT, PRIMARY KEY (chat_id, id))")
                    }

                    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
                }
                helperApplication = app
            }
            return helper!!.writableDatabase
        }

    /** Tells the observers of the tables that they changed. */
    fun changed() {
        // The lock makes the read and the increment one step, so two concurrent writes starting
        // from 5 leave 7.
        synchronized(changes) { changes.value++ }
    }

    /** The chat's end timer ran out: the chat is closed (status 4) in the background. */
    fun endChatTimerAsync(chid: String?) {
        MobilistenCoroutine.applicationScope.launch(Dispatchers.IO) {
            // A missing chat, or one already at status 4, is not written, so no change is
            // signalled.
            getChat("chid", chid)?.takeIf { it.status != 4 }?.let { it.status = 4; syncConversation(it) }
        }
    }

    fun syncConversation(chat: SalesIQChat?) {
        chat ?: return
        val values = ContentValues().apply {
            put("chid", chat.chid)
            put("convid", chat.convID)
            put("visitorid", chat.visitorid)
            put("data", DataModule.gson.toJson(chat))
        }
        // Replacing on conflict means syncing an existing chid overwrites the row instead of
        // failing.
        db.insertWithOnConflict("chats", null, values, SQLiteDatabase.CONFLICT_REPLACE)
        changed()
    }

    /** The chat whose [column] (chid, convid or visitorid) is [value]. */
    fun getChat(column: String, value: String?): SalesIQChat? =
        value?.let { getChats("$column = ?", arrayOf(it)).firstOrNull() }

    fun getChats(selection: String? = null, args: Array<String>? = null): List<SalesIQChat> =
        db.query("chats", arrayOf("data"), selection, args, null, null, null).use { cursor ->
            List(cursor.count) { cursor.moveToNext(); DataModule.gson.fromJson(cursor.getString(0), SalesIQChat::class.java) }
        }

    fun syncMessage(message: Message) {
        val values = ContentValues().apply {
            put("chat_id", message.chatId)
            put("id", message.id)
            // Server time is used when present; a message without one sorts by its client time.
            put("time", message.serverTime ?: message.clientTime)
            put("data", DataModule.gson.toJson(message))
        }
        db.insertWithOnConflict("messages", null, values, SQLiteDatabase.CONFLICT_REPLACE)
        changed()
    }

    /** The chat's messages, oldest first. */
    fun getMessages(chatId: String?): List<Message> =
        db.query("messages", arrayOf("data"), "chat_id = ?", arrayOf(chatId.orEmpty()), null, null, "time, rowid").use { cursor ->
            List(cursor.count) { cursor.moveToNext(); DataModule.gson.fromJson(cursor.getString(0), Message::class.java) }
        }

    fun deleteMessage(chatId: String, id: String) {
        // The change is signalled even when no row matched.
        db.delete("messages", "chat_id = ? AND id = ?", arrayOf(chatId, id))
        changed()
    }
}
