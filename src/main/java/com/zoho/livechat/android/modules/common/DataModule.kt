package com.zoho.livechat.android.modules.common

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.zoho.livechat.android.provider.MobilistenInitProvider

/** What the data layer shares: the JSON mapper (snake_case keys, as the server uses) and the settings. */
object DataModule {
    /**
     * A property such as queuePosition maps to the key queue_position.
     */
    val gson: Gson by lazy { GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create() }

    /**
     * The application is looked up on each access, so this fails before the init provider has the
     * application.
     */
    val preferences: SharedPreferences
        get() = MobilistenInitProvider.application()!!.getSharedPreferences("livechat", Context.MODE_PRIVATE)
}
