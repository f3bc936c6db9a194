// Example host: plays the IDE's part and no more.
package example

import com.intellij.debugger.collections.visualizer.core.*
import com.intellij.debugger.collections.visualizer.core.backend.*
import com.intellij.openapi.project.Project
import com.intellij.platform.rpc.backend.RemoteApiProvider
import com.intellij.xdebugger.impl.XDebugSessionImpl
import com.intellij.xdebugger.impl.rpc.models.BackendXValueModel
import fleet.rpc.RemoteApiDescriptor
import kotlinx.coroutines.*
import kotlinx.coroutines.flow.*

class ListValue(val items: List<String>) : XCollectionAccessor {
  override val project = object : Project {}
  override suspend fun loadMetadata() = XCollectionMetadata(items.size, listOf("value"))
  override suspend fun subCollection(start: Int, amount: Int) =
    (start until start + amount).filter { it in items.indices }.map { CollectionElement(it, listOf(items[it])) }.asFlow()
  override suspend fun getValue(row: Int, columnName: String) = items.getOrNull(row)
}

fun loadApi(): XCollectionViewerApi {
  var api: Any? = null
  val sink = object : RemoteApiProvider.Sink {
    override fun <T : Any> remoteApi(descriptor: RemoteApiDescriptor<T>, implementation: () -> T) {
      api = implementation()
    }
  }
  // remoteApis is an extension on Sink, so it can only be called with the provider in scope.
  with(XCollectionViewerApiProvider()) { sink.remoteApis() }
  return api as XCollectionViewerApi
}

fun main(args: Array<String>) = runBlocking {
  val api = loadApi()
  val session = XDebugSessionImpl(CoroutineScope(SupervisorJob()))
  val id = api.findCollectionAccessor(BackendXValueModel(session, ListValue(args.toList())).id).await()!!
  println(api.loadMetadata(id))
  api.subCollection(id, 0, 10).collect { println(it) }
  println(api.getValue(id, args.size - 1, "value"))
  session.coroutineScope.cancel()
  println(api.loadMetadata(id))
}
