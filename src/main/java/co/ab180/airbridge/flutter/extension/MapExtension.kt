package co.ab180.airbridge.flutter.extension

/** The map with its keys as strings. */
fun Map<*, *>.toStringAnyMap(): Map<String, Any?> = entries.associate { (key, value) -> key.toString() to value }
