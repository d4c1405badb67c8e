// Compile-only stand-in for Okio's ByteString under an obfuscated name: only size() and base64().
package bytes

class ByteStringHasher(data: ByteArray) {
    fun size(): Int = 0
    fun base64(): String = ""
}
