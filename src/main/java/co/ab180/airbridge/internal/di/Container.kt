/*
 * Front for a private Registry that stores registered scopes and resolves instances by Java class,
 * with every call delegated to it. The reified overloads turn a type parameter into its Class, and
 * close passes shutdown to the registry.
 */
package co.ab180.airbridge.internal.di

import java.io.Closeable

internal class Container : Closeable {
    private val registry = Registry()

    fun <T> resolve(type: Class<T>): T = registry.resolve(type)

    // Returns null instead of throwing when the type cannot be resolved
    fun <T> resolveOrNull(type: Class<T>): T? = runCatching { resolve(type) }.getOrNull()

    fun <T> getAll(type: Class<T>): List<T> = registry.getAll(type)

    inline fun <reified T> resolve(): T = registry.resolve(T::class.java)

    /**
     * Any exception thrown during resolution, not only a missing binding, yields null here.
     */
    inline fun <reified T> resolveOrNull(): T? = runCatching { registry.resolve(T::class.java) }.getOrNull()

    inline fun <reified T> getAll(): List<T> = getAll(T::class.java)

    fun register(scopes: List<Scope>): Unit = registry.register(scopes)
    fun register(scope: Scope) = registry.register(listOf(scope))
    fun overwrite(scopes: List<Scope>): Unit = registry.overwrite(scopes)
    fun unregister(scopes: List<Scope>): Unit = registry.unregister(scopes)
    fun unregister(scope: Scope) = registry.unregister(listOf(scope))

    override fun close() = registry.close()
}
