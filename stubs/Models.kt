// Stand-in for the IDE's backend value models.
package com.intellij.xdebugger.impl.rpc.models

import com.intellij.openapi.project.Project
import com.intellij.platform.debugger.impl.rpc.*
import com.intellij.xdebugger.frame.XValue
import com.intellij.xdebugger.impl.XDebugSessionImpl
import kotlinx.coroutines.CoroutineScope

class BackendXValueModel(val session: XDebugSessionImpl, val xValue: XValue) {
  val id = synchronized(models) { XValueId(models.size).also { models += this } }

  companion object {
    private val models = mutableListOf<BackendXValueModel>()
    fun findById(id: XValueId) = synchronized(models) { models.getOrNull(id.uid) }
  }
}

object BackendXValueModelsManager {
  fun getInstance(project: Project) = this
  fun createXValueModel(cs: CoroutineScope, session: XDebugSessionImpl, xValue: XValue) = BackendXValueModel(session, xValue)
}

fun BackendXValueModel.toXValueDtoWithPresentation() = XValueDtoWithPresentation(id, xValue.toString())
