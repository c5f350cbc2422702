package co.ab180.airbridge.internal.di

import java.io.Closeable

internal class Container : Closeable {
    private val registry = Registry()

    fun <T> resolve(c: Class<T>): T = registry.resolve(c)

    // Returns null instead of throwing when the type cannot be resolved
    fun <T> resolveOrNull(c: Class<T>): T? = runCatching { resolve(c) }.getOrNull()

    fun <T> getAll(c: Class<T>): List<T> = registry.getAll(c)

    inline fun <reified T> resolve(): T = registry.resolve(T::class.java)

    inline fun <reified T> resolveOrNull(): T? = runCatching { registry.resolve(T::class.java) }.getOrNull()

    inline fun <reified T> getAll(): List<T> = getAll(T::class.java)

    /**
     * The single-scope overloads wrap the scope in a one-element list and delegate to the list
     * forms.
     */
    fun register(m: List<Scope>): Unit = registry.register(m)
    fun register(m: Scope) = registry.register(listOf(m))
    fun overwrite(m: List<Scope>): Unit = registry.overwrite(m)
    fun unregister(m: List<Scope>): Unit = registry.unregister(m)
    fun unregister(m: Scope) = registry.unregister(listOf(m))

    /**
     * Closing the container closes the registry and whatever it holds.
     */
    override fun close() = registry.close()
}
