/*
 * Builds objects from a private Container rather than the shared one: scopes are added through
 * overwrite, then build resolves the requested type there.
 */
package co.ab180.airbridge.internal.di

internal class ScopeBuilder private constructor() {

    val container = Container()

    fun add(scope: Scope) = addAll(listOf(scope))

    fun addAll(scopes: List<Scope>) = apply {
        container.overwrite(scopes)
    }

    fun addAll(vararg scopes: Scope) = addAll(scopes.toList())

    inline fun <reified T> build() = container.resolve<T>()

    companion object {

        @JvmStatic
        fun create(): ScopeBuilder = ScopeBuilder()

    }

}
