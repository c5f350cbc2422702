/*
 * Groups declared definitions, each keyed by its reified class; close clears every cached
 * instance, while resolve reads from the container that ContainerProvider holds.
 */
package co.ab180.airbridge.internal.di

import java.io.Closeable

internal class Scope : Closeable {
    val definitions = hashSetOf<Definition<*>>()
    inline fun <reified T> declare(
        noinline definition: () -> T?
    ): Definition<T> {
        return Definition<T>(T::class.java, definition).also { definitions.add(it) }
    }

    inline fun <reified T> resolve() = ContainerProvider.container.resolve<T>()

    override fun close() {
        definitions.forEach { it.close() }
    }
}
