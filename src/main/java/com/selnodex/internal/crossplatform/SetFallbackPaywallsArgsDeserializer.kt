/*
 * Deserializes fallback-paywall arguments from a JSON object, preferring a non-empty asset_id and
 * otherwise a non-empty path; anything else gives null.
 */
package com.selnodex.internal.crossplatform

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

public class SetFallbackPaywallsArgsDeserializer : JsonDeserializer<SetFallbackPaywallsArgs?> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): SetFallbackPaywallsArgs? {
        json as? JsonObject ?: return null

        // runCatching turns a missing key or non-primitive value into null; e.g.
        // {"asset_id":"","path":"p.json"} skips the empty id and yields p.json.
        json.runCatching { getAsJsonPrimitive("asset_id").asString?.takeIf(String::isNotEmpty) }
            .getOrNull()?.let { return SetFallbackPaywallsArgs(it) }

        return json.runCatching { getAsJsonPrimitive("path").asString?.takeIf(String::isNotEmpty) }
            .getOrNull()?.let { return SetFallbackPaywallsArgs(it) }
    }

}
