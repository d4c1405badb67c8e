// Compile-only stand-in for connectivity_plus' receiver (its event sink and Connectivity holder).
package connectivity

class ConnectivityReceiver {
    interface Sink {
        fun success(event: Any?)
    }
    class Connectivity {
        @JvmField var connectivityManager: Any? = null
    }
    lateinit var events: Sink
    @JvmField var connectivity: Connectivity = Connectivity()
}
