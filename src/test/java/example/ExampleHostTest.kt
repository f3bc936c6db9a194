/*
 * Tests the registered collection API end to end against the example host's list-backed accessor.
 */
package example

import com.intellij.platform.debugger.impl.rpc.XValueId
import com.intellij.xdebugger.impl.XDebugSessionImpl
import com.intellij.xdebugger.impl.rpc.models.BackendXValueModel
import kotlinx.coroutines.*
import kotlin.test.*

class ExampleHostTest {
  @Test
  fun answersNullForUnknownValueAndOpensCell() = runBlocking {
    val api = loadApi()
    // The timeout makes a Deferred that never completes fail the test instead of hanging it.
    assertNull(withTimeout(5000) { api.findCollectionAccessor(XValueId(-1)).await() })
    val session = XDebugSessionImpl(CoroutineScope(SupervisorJob()))
    // Creating the model registers it, so its id can be resolved.
    val id = api.findCollectionAccessor(BackendXValueModel(session, ListValue(listOf("a", "b"))).id).await()!!
    assertEquals("b", api.getValue(id, 1, "value")?.presentation)
  }
}
