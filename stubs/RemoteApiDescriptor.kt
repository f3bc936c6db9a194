// Stand-in for the IDE's RPC library.
package fleet.rpc

class RemoteApiDescriptor<T : Any>(val api: kotlin.reflect.KClass<T>)

inline fun <reified T : Any> remoteApiDescriptor() = RemoteApiDescriptor(T::class)
