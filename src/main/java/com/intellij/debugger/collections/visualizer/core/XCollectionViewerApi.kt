/*
 * Declares the remote contract for browsing a debugger collection: a value id resolves to an
 * accessor id, which then yields size and column names, pages of rows and single cells.
 */
package com.intellij.debugger.collections.visualizer.core

import com.intellij.platform.debugger.impl.rpc.XValueDtoWithPresentation
import com.intellij.platform.debugger.impl.rpc.XValueId
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow

interface XCollectionViewerApi {
  /**
   * An unknown value id, such as XValueId(-1) in the test, completes with null.
   */
  suspend fun findCollectionAccessor(valueId: XValueId): Deferred<XCollectionAccessorId?>
  suspend fun loadMetadata(accessorId: XCollectionAccessorId): XCollectionMetadata?
  suspend fun subCollection(accessorId: XCollectionAccessorId, start: Int, amount: Int): Flow<CollectionElement>
  suspend fun getValue(accessorId: XCollectionAccessorId, row: Int, columnName: String): XValueDtoWithPresentation?
}

data class XCollectionAccessorId(val uid: Int)

data class XCollectionMetadata(val size: Int, val columnNames: List<String>)

data class CollectionElement(val row: Int, val values: List<String>)
