/*
 * Keeps the Application in a static field when the system creates this content provider, and
 * constructs a SalesIQApplicationManager with it. The provider serves no data, so query and
 * getType answer null, insert answers null, and delete and update answer 0. Other helpers read the
 * stored application through application(), which stays null until onCreate has run.
 */
package com.zoho.livechat.android.provider

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import com.zoho.livechat.android.operation.SalesIQApplicationManager

/** Started by the system with the app (see the manifest): keeps the application and tracks its activities. */
class MobilistenInitProvider : ContentProvider() {
    override fun onCreate(): Boolean {
        val app = context!!.applicationContext as Application
        application = app
        SalesIQApplicationManager(app)
        return true
    }

    override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0

    companion object {
        private var application: Application? = null

        fun application(): Application? = application
    }
}
