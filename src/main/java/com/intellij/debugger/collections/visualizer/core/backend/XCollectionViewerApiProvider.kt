/*
 * Registers the backend collection-viewer implementation as the remote API for
 * XCollectionViewerApi, building a BackendXCollectionViewerApi inside the registration lambda.
 */
package com.intellij.debugger.collections.visualizer.core.backend

import com.intellij.debugger.collections.visualizer.core.XCollectionViewerApi
import com.intellij.platform.rpc.backend.RemoteApiProvider
import fleet.rpc.remoteApiDescriptor

/**
 * Provides [BackendXCollectionViewerApi] implementation to the IDE
 */
class XCollectionViewerApiProvider : RemoteApiProvider {
  override fun RemoteApiProvider.Sink.remoteApis() {
    remoteApi(
      remoteApiDescriptor<XCollectionViewerApi>()
    ) {
      BackendXCollectionViewerApi()
    }
  }
}
