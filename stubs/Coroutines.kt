// Stand-in for the IDE's coroutine helpers.
package com.intellij.platform.util.coroutines

import kotlinx.coroutines.*

fun CoroutineScope.childScope(name: String) = CoroutineScope(coroutineContext + SupervisorJob(coroutineContext[Job]))
