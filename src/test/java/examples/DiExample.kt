/*
 * Registers a scope with a Clock implementation and a Greeter built from a resolved Clock in the
 * process-wide container, then resolves Clock directly and Greeter through a delegated property.
 */
package examples

import co.ab180.airbridge.internal.di.ContainerProvider
import co.ab180.airbridge.internal.di.LazyInjector
import co.ab180.airbridge.internal.di.Scope
import co.ab180.airbridge.internal.di.bind
import org.junit.Test

/** Example (not part of the test run): registers a scope and resolves from the shared container. */
class DiExample {
    interface Clock { fun now(): String }
    class FixedClock : Clock { override fun now() = "12:00" }
    class Greeter(private val clock: Clock) { fun greet() = "hello at ${clock.now()}" }

    @Test
    fun run() {
        ContainerProvider.container.register(Scope().apply {
            declare { FixedClock() }.bind<Clock>()
            declare { Greeter(resolve()) }
        })
        val clock = ContainerProvider.container.resolve<Clock>()
        // As a delegated property, greeter is not read here; its getter first runs in the second
        // println, after registration.
        val greeter by LazyInjector.lazyInject(Greeter::class.java)
        println("resolved Clock -> ${clock::class.simpleName}: ${clock.now()}")
        println("lazily resolved Greeter -> ${greeter.greet()}")
    }
}
