package co.ab180.airbridge.internal.di

/**
 * Holds the shared container that LazyInjector and Scope.resolve read.
 */
internal object ContainerProvider {
    /**
     * There is one container for the process, created when this object is first touched.
     */
    val container = Container()
}
