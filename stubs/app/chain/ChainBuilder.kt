// Compile-only stand-in for a string-chain builder called by Utils.buildChainedString.
package app.chain

class ChainBuilder {
    fun add(part: String?): ChainBuilder = this
    fun build(a: String?, b: String?): String = ""
}
