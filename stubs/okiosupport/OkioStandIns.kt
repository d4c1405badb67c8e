// Compile-only stand-ins for Okio's non-public socket timeout, stream sink/source wrappers and
// RealBufferedSink, named by FocusAppUtils' socket helpers. No entry point calls them.
package okiosupport

import java.io.InputStream
import java.io.OutputStream
import java.net.Socket
import okio.Buffer
import okio.Sink
import okio.Timeout

class SocketAsyncTimeout(socket: Socket)

class SocketSink : Sink {
    constructor(out: OutputStream, timeout: SocketAsyncTimeout)
    constructor(timeout: SocketAsyncTimeout, sink: SocketSink)

    /**
     * This stub discards the bytes, while Okio's socket sink writes them to the socket's stream.
     */
    override fun write(source: Buffer, byteCount: Long) {}
    override fun flush() {}
    override fun timeout(): Timeout = Timeout.NONE
    override fun close() {}
}

class SocketSource {
    constructor(kind: Int, input: InputStream, timeout: SocketAsyncTimeout)
    constructor(kind: Int, timeout: SocketAsyncTimeout, source: SocketSource)
}

class RealBufferedSink(sink: Sink)
