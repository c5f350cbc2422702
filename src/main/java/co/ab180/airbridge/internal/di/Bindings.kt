/*
 * Extensions that attach extra lookup names to a Definition: each given class adds its JVM name,
 * which matches then accepts.
 */
package co.ab180.airbridge.internal.di

import kotlin.reflect.KClass

internal inline fun <reified T> Definition<*>.bind(): Definition<*> {
    return withQualifier(T::class)
}

internal fun <T> Definition<T>.withQualifier(type: KClass<*>): Definition<T> {
    names.add(type.java.name)
    return this
}

internal fun Definition<*>.withQualifiers(vararg types: KClass<*>): Definition<*> {
    names.addAll(types.map { it.java.name })
    return this
}
