/*
 * Gives Gson an adapter for exactly one class; create returns null for every other raw type, so
 * Gson moves on to its next factory. For that class it pairs the subclass's read with two
 * adapters, then wraps the result with nullSafe, so JSON null reads and writes as null without
 * reaching either method.
 */
package com.selnodex.internal.crossplatform

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * Reads [clazz] through the subclass's [read], which may edit the JSON tree before handing it to
 * Gson's own adapter; writes through that adapter unchanged.
 */
@InternalSelnodexApi
public abstract class BaseTypeAdapterFactory<TYPE : Any>(private val clazz: Class<TYPE>) : TypeAdapterFactory {

    public abstract fun read(`in`: JsonReader, delegateAdapter: TypeAdapter<TYPE>, elementAdapter: TypeAdapter<JsonElement>): TYPE?

    override fun <T : Any?> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        if (type.rawType != clazz) return null

        // getDelegateAdapter skips this factory, so the delegate is the adapter Gson would
        // otherwise use, not this one again.
        val delegateAdapter = gson.getDelegateAdapter(this, TypeToken.get<TYPE>(clazz))
        val elementAdapter = gson.getAdapter(JsonElement::class.java)

        return object : TypeAdapter<TYPE>() {
            override fun write(out: JsonWriter, value: TYPE) = delegateAdapter.write(out, value)

            override fun read(`in`: JsonReader): TYPE? = this@BaseTypeAdapterFactory.read(`in`, delegateAdapter, elementAdapter)
        }.nullSafe() as TypeAdapter<T>
    }
}
