// Stand-in for the IDE's debug session.
package com.intellij.xdebugger.impl

class XDebugSessionImpl(val coroutineScope: kotlinx.coroutines.CoroutineScope)
