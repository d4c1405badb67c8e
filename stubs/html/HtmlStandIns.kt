// Compile-only stand-ins for jsoup's parser pieces (tree builder, tokenizer, tokens, reader,
// parse settings and tokenizer states), as CompatUtils.parseHtml drives
// them. No entry point parses HTML.
package html

import dom.HtmlDocument
import java.io.Reader

class HtmlParseContext(builder: HtmlTreeBuilder?) {
    @JvmField var settings: Any? = null
    fun defaultNamespace(): String = ""
}

class HtmlReader(input: Reader?) {
    @JvmField var newlinePositions: ArrayList<Int>? = null
    /**
     * Does nothing here, while jsoup's CharacterReader.close closes the Reader it wraps.
     */
    fun close() {}
}

class CharacterData {
    fun hasContent(): Boolean = false
}

open class HtmlToken(@JvmField val type: Int) {
    @JvmField var data: CharacterData = CharacterData()
    open fun reset(): HtmlToken = this
}

class HtmlStartTag(type: Int, builder: HtmlTreeBuilder?) : HtmlToken(type)

class HtmlEndTag(type: Int, builder: HtmlTreeBuilder?) : HtmlToken(type)

abstract class ParserState {
    abstract fun read(tokenizer: HtmlTokenizer, reader: HtmlReader?)

    companion object {
        @JvmField val Initial: ParserState = object : ParserState() {
            override fun read(tokenizer: HtmlTokenizer, reader: HtmlReader?) {}
        }
    }
}

class HtmlTokenizer(builder: HtmlTreeBuilder?) {
    @JvmField var charPending: HtmlToken = HtmlToken(5)
    @JvmField var isEmitPending: Boolean = true
    @JvmField var emitPending: HtmlToken = HtmlToken(7)
    @JvmField var state: ParserState = ParserState.Initial
    @JvmField var reader: HtmlReader? = null
}
