// Compile-only stand-in for jsoup's Document, built by CompatUtils.parseHtml.
package dom

class HtmlDocument {
    @JvmField var parser: html.HtmlParseContext? = null
}
