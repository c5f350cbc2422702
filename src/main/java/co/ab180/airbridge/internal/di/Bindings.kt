package co.ab180.airbridge.internal.di

import kotlin.reflect.KClass

internal inline fun <reified T> Definition<*>.bind(): Definition<*> {
    return withQualifier(T::class)
}

/**
 * Adds the class name as an extra key, so the definition is also found by that type, for example
 * an interface it implements.
 */
internal fun <T> Definition<T>.withQualifier(kc: KClass<*>): Definition<T> {
    names.add(kc.java.name)
    return this
}

internal fun Definition<*>.withQualifiers(vararg kcs: KClass<*>): Definition<*> {
    names.addAll(kcs.map { it.java.name })
    return this
}
