// Stand-in for the Flutter engine's method call (the engine is a host program, not served).
package io.flutter.plugin.common

/**
 * Lacks the real class's argument(key) and hasArgument(key), so read arguments directly.
 */
class MethodCall(val method: String, val arguments: Any?)
