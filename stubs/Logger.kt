// Stand-in for the IDE's logger.
package com.intellij.openapi.diagnostic

class Logger {
  fun warn(message: String) = System.err.println("WARN: $message")
}

fun Any.thisLogger() = Logger()
