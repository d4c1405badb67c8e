// Stand-in for Okio's ByteString under an obfuscated name: only size() and base64(), done for real.
package bytes

class ByteStringHasher(private val data: ByteArray) {
    fun size(): Int = data.size
    fun base64(): String = java.util.Base64.getEncoder().encodeToString(data)
}
