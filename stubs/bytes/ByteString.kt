// Compile-only stand-in for Okio's ByteString: only size() and base64().
package bytes

class ByteString(data: ByteArray) {
    /**
     * Ignores the data; Okio gives its length and Base64 text.
     */
    fun size(): Int = 0
    fun base64(): String = ""
}
