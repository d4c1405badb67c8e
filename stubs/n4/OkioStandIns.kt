// Compile-only stand-ins for obfuscated Okio types (socket timeout, sink/source wrappers, buffered
// sink) named by FocusAppUtils' socket helpers. No entry point calls them.
package n4

import java.io.InputStream
import java.io.OutputStream
import java.net.Socket

class u_2(socket: Socket)

open class t_2

class c_2 : t_2 {
    constructor(out: OutputStream, timeout: u_2)
    constructor(timeout: u_2, sink: c_2)
}

class d_2 {
    constructor(kind: Int, input: InputStream, timeout: u_2)
    constructor(kind: Int, timeout: u_2, source: d_2)
}

class o_2(sink: t_2)
