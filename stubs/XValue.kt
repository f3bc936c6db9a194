// Stand-in for the IDE's debugger value; its presentation is toString().
package com.intellij.xdebugger.frame

typealias XValue = Any
