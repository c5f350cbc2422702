/*
 * Keeps one ordered list of definitions, and each public method holds the instance lock. A lookup
 * passes the class's name to each definition's matches and takes either the first hit (resolve) or
 * every hit with a non-null value (getAll). register, overwrite and unregister edit the list from
 * the scopes' definitions, and close closes every definition still held.
 */
package co.ab180.airbridge.internal.di

import java.io.Closeable

/**
 * Holds the definitions of the registered scopes and finds them by type name.
 */
internal class Registry : Closeable {
    private val definitions = mutableListOf<Definition<*>>()

    @Synchronized
    fun <T> resolve(type: Class<T>): T {
        val definition = definitions.firstOrNull { it.matches(type.name) }
            ?: throw IllegalStateException("No definition found for ${type.name}")
        @Suppress("UNCHECKED_CAST")
        return definition.get() as T? ?: throw IllegalStateException("Definition of ${type.name} returned null")
    }

    @Synchronized
    fun <T> getAll(type: Class<T>): List<T> {
        @Suppress("UNCHECKED_CAST")
        return definitions.filter { it.matches(type.name) }.mapNotNull { it.get() as T? }
    }

    @Synchronized
    fun register(scopes: List<Scope>) {
        val added = scopes.flatMap { it.definitions }
        // If any new definition's name is matched by an existing one, the call throws before
        // addAll runs, so a failed register leaves the list unchanged.
        added.firstOrNull { new -> definitions.any { it.matches(new.name) } }?.let {
            throw IllegalStateException("${it.name} is already registered")
        }
        definitions.addAll(added)
    }

    @Synchronized
    fun overwrite(scopes: List<Scope>) {
        val added = scopes.flatMap { it.definitions }
        definitions.removeAll { old -> added.any { old.matches(it.name) } }
        definitions.addAll(added)
    }

    @Synchronized
    fun unregister(scopes: List<Scope>) {
        definitions.removeAll(scopes.flatMap { it.definitions }.toSet())
    }

    @Synchronized
    override fun close() {
        definitions.forEach { it.close() }
    }
}
