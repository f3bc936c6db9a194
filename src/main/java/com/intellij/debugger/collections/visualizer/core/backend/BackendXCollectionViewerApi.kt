/*
 * Serves collection-viewer requests on the debugger backend. An XValue that itself implements
 * XCollectionAccessor is registered in a process-wide map under a fresh numeric id. Later calls
 * use that id to fetch metadata, pages of elements or single cell values. Each registration lives
 * in a child of the debug session's coroutine scope and is removed from the map when that scope's
 * job completes. After that, lookups log a warning and return null or an empty flow.
 */
package com.intellij.debugger.collections.visualizer.core.backend

import com.intellij.debugger.collections.visualizer.core.CollectionElement
import com.intellij.debugger.collections.visualizer.core.XCollectionAccessorId
import com.intellij.debugger.collections.visualizer.core.XCollectionMetadata
import com.intellij.debugger.collections.visualizer.core.XCollectionViewerApi
import com.intellij.openapi.diagnostic.thisLogger
import com.intellij.openapi.project.Project
import com.intellij.platform.debugger.impl.rpc.XValueDtoWithPresentation
import com.intellij.platform.debugger.impl.rpc.XValueId
import com.intellij.platform.util.coroutines.childScope
import com.intellij.xdebugger.frame.XValue
import com.intellij.xdebugger.impl.XDebugSessionImpl
import com.intellij.xdebugger.impl.rpc.models.BackendXValueModel
import com.intellij.xdebugger.impl.rpc.models.BackendXValueModelsManager
import com.intellij.xdebugger.impl.rpc.models.toXValueDtoWithPresentation
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import java.util.concurrent.ConcurrentHashMap

class BackendXCollectionViewerApi : XCollectionViewerApi {
  override suspend fun findCollectionAccessor(valueId: XValueId): Deferred<XCollectionAccessorId?> {
    // An unknown value id yields an already-completed deferred holding null instead of failing.
    val xValueModel = BackendXValueModel.findById(valueId) ?: return CompletableDeferred(value = null)
    return xValueModel.session.coroutineScope.async {
      val value = xValueModel.xValue
      val accessor = XCollectionAccessorProvider.findAccessor(value)
      if (accessor == null) return@async null

      // Each accessor gets its own child of the session scope, so its registration ends no later
      // than the session scope does.
      val lifetimeScope = xValueModel.session.coroutineScope.childScope("Accessor for XValue ${valueId.uid}")
      accessor.storeGlobally(lifetimeScope, xValueModel.session)
    }
  }

  override suspend fun loadMetadata(accessorId: XCollectionAccessorId): XCollectionMetadata? {
    val xCollectionAccessorModel = accessorModelOrNull(accessorId) ?: return null
    return xCollectionAccessorModel.accessor.loadMetadata()
  }

  override suspend fun subCollection(accessorId: XCollectionAccessorId, start: Int, amount: Int): Flow<CollectionElement> {
    val xCollectionAccessorModel = accessorModelOrNull(accessorId) ?: return emptyFlow()
    return xCollectionAccessorModel.accessor.subCollection(start, amount)
  }

  override suspend fun getValue(accessorId: XCollectionAccessorId, row: Int, columnName: String): XValueDtoWithPresentation? {
    val xCollectionAccessorModel = accessorModelOrNull(accessorId) ?: return null
    val accessor = xCollectionAccessorModel.accessor
    val value = accessor.getValue(row, columnName) ?: return null
    // The cell value is wrapped in a new model bound to the accessor's scope and session, so it
    // shares the accessor's lifetime rather than the caller's.
    val xValueModel = BackendXValueModelsManager.getInstance(accessor.project).createXValueModel(
      xCollectionAccessorModel.coroutineScope,
      xCollectionAccessorModel.session,
      value
    )
    return xValueModel.toXValueDtoWithPresentation()
  }

  /**
   * This is the shared lookup for the three operations; a missing id is logged at warn level
   * rather than thrown.
   */
  private fun accessorModelOrNull(accessorId: XCollectionAccessorId): XCollectionAccessorModel? =
    findValue(accessorId).also {
      if (it == null) {
        logger.warn("Cannot find accessor for $accessorId. Probably it was deleted")
      }
    }

  companion object {
    private val logger = thisLogger()
  }
}

interface XCollectionAccessor {
  val project: Project
  suspend fun loadMetadata(): XCollectionMetadata?
  suspend fun subCollection(start: Int, amount: Int): Flow<CollectionElement>
  suspend fun getValue(row: Int, columnName: String): XValue?
}

object XCollectionAccessorProvider {
  /**
   * Only values that implement the accessor interface themselves count as collections; any other
   * value yields null.
   */
  fun findAccessor(value: XValue) = value as? XCollectionAccessor
}

class XCollectionAccessorModel(val coroutineScope: CoroutineScope, val session: XDebugSessionImpl, val accessor: XCollectionAccessor)

private val accessorModels = ConcurrentHashMap<XCollectionAccessorId, XCollectionAccessorModel>()
/**
 * The counter is guarded by the map's monitor in storeGlobally. Ids start at 1 and grow by one per
 * registration, for example 1, 2, 3 for three values.
 */
private var lastAccessorUid = 0

fun XCollectionAccessor.storeGlobally(coroutineScope: CoroutineScope, session: XDebugSessionImpl): XCollectionAccessorId {
  val id = XCollectionAccessorId(synchronized(accessorModels) { ++lastAccessorUid })
  accessorModels[id] = XCollectionAccessorModel(coroutineScope, session, this)
  // Drops the entry once the scope's job finishes. The non-null assertion requires a scope whose
  // context holds a Job.
  coroutineScope.coroutineContext[Job]!!.invokeOnCompletion { accessorModels.remove(id) }
  return id
}

fun findValue(accessorId: XCollectionAccessorId): XCollectionAccessorModel? = accessorModels[accessorId]
