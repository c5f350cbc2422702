/*
 * Exercises the dependency container: scopes of declared factories are registered, resolved by
 * concrete type or by a bound interface, unregistered, overwritten and closed. The shared scope
 * binds two Greeter implementations, so getAll returns both. Because it is registered in the
 * process-wide ContainerProvider.container, tearDown must unregister it; other tests build their
 * own Container.
 */
package co.ab180.airbridge.internal.di

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class ContainerTest {
    interface Greeter { fun greet(): String }
    class English : Greeter { override fun greet() = "hello" }
    class French : Greeter { override fun greet() = "bonjour" }
    class Counter(val value: Int)

    private val scope = Scope().apply {
        declare { English() }.bind<Greeter>()
        declare { French() }.bind<Greeter>()
    }

    @After
    fun tearDown() {
        ContainerProvider.container.unregister(scope)
    }

    @Test
    fun resolvesRegisteredScopesByTypeAndBoundInterface() {
        ContainerProvider.container.register(scope)
        // The lazy delegate must yield the very instance getAll returns, so resolved instances are
        // cached rather than rebuilt.
        val greeter by LazyInjector.lazyInject(Greeter::class.java)

        val all = ContainerProvider.container.getAll<Greeter>()
        assertEquals(setOf("hello", "bonjour"), all.map { it.greet() }.toSet())
        assertTrue(all.any { it === greeter })
        assertEquals("hello", LazyInjector.resolve(English::class.java).greet())
        assertNull(ContainerProvider.container.resolveOrNull<Counter>())
    }

    @Test
    fun registerRejectsPresentTypeWhileOverwriteReplacesIt() {
        val container = Container()
        container.register(Scope().apply { declare { Counter(1) } })
        // Registering a type that is already present throws IllegalStateException and keeps
        // Counter(1); overwrite then leaves a single Counter(3).
        val failure = runCatching { container.register(Scope().apply { declare { Counter(2) } }) }
        assertTrue(failure.exceptionOrNull() is IllegalStateException)
        assertEquals(1, container.resolve<Counter>().value)

        container.overwrite(listOf(Scope().apply { declare { Counter(3) } }))
        assertEquals(listOf(3), container.getAll<Counter>().map { it.value })
    }

    @Test
    fun unregisterRemovesTheScopeDefinitions() {
        val container = Container()
        container.register(scope)
        container.unregister(scope)
        assertNull(container.resolveOrNull<Greeter>())
    }

    @Test
    fun factoryReturningNullIsCalledAgain() {
        var calls = 0
        val container = Container()
        // A null factory result is not cached: the first resolve gets null, and the next runs the
        // factory again and gets Counter(2).
        container.register(Scope().apply { declare { if (++calls == 1) null else Counter(calls) } })

        assertNull(container.resolveOrNull<Counter>())
        assertEquals(2, container.resolve<Counter>().value)
    }

    @Test
    fun closeDropsCachedInstancesButKeepsDefinitions() {
        val container = Container()
        container.register(scope)
        val first = container.resolve<English>()
        assertSame(first, container.resolve<English>())

        // close forgets cached instances but keeps the definitions, so the next resolve builds a
        // new English.
        container.close()
        assertNotSame(first, container.resolve<English>())
    }
}
