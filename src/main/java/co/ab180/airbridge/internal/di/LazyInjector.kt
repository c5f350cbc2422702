package co.ab180.airbridge.internal.di

/**
 * Injector that resolves from the shared container on first access.
 */
object LazyInjector {
    private val container get() = ContainerProvider.container

    /**
     * Resolution happens immediately on each call, unlike lazyInject.
     */
    internal fun <T> resolve(type: Class<T>): T = container.resolve(type)

    @JvmStatic
    fun <T> lazyInject(type: Class<T>): Lazy<T> {
        // The container is read when the value is first used, not when the Lazy is created.
        return lazy(LazyThreadSafetyMode.SYNCHRONIZED) { container.resolve(type) }
    }
}
