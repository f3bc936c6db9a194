// Stand-in for the IDE's debugger RPC types.
package com.intellij.platform.debugger.impl.rpc

data class XValueId(val uid: Int)

data class XValueDtoWithPresentation(val id: XValueId, val presentation: String)
