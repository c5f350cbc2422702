/*
 * Caches one lazily built instance per type, matched by its class name or any added qualifier;
 * close clears the cache so the next get rebuilds it.
 */
package co.ab180.airbridge.internal.di

import java.io.Closeable

internal class Definition<T>(
    private val type: Class<*>,
    private val definition: () -> T?,
    val name: String = type.name,
    val names: HashSet<String> = hashSetOf()
) : Closeable {

    private var instance: T? = null

    fun matches(candidate: String): Boolean {
        return name == candidate || names.contains(candidate)
    }

    fun get(): T? {
        // prevent multiple threads from initializing multiple instances
        synchronized(definition) {
            // A factory result of null is not cached, so later calls retry the factory.
            if (instance == null) {
                instance = definition()
            }
        }
        return instance
    }

    override fun close() {
        instance = null
    }
}
