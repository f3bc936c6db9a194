// Stand-in for the IDE's RPC backend registration.
package com.intellij.platform.rpc.backend

interface RemoteApiProvider {
  fun Sink.remoteApis()

  interface Sink {
    fun <T : Any> remoteApi(descriptor: fleet.rpc.RemoteApiDescriptor<T>, implementation: () -> T)
  }
}
