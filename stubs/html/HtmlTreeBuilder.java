// Compile-only stand-in for jsoup's HtmlTreeBuilder, as CompatUtils.parseHtml
// sets it up. Java, so its fields keep platform types as the original's do.
package html;

import java.util.ArrayList;

public class HtmlTreeBuilder {
    public dom.HtmlDocument document;
    public HtmlParseContext parser;
    public Object settings;
    public HtmlReader reader;
    public HtmlTokenizer tokenizer;
    public ArrayList<Object> stack;
    public String namespace;
    public HtmlStartTag startTag;
    public HtmlToken currentToken;
    public String baseUri;
    public ParserState state;
    public ParserState originalState;
    public boolean baseUriSetFromDoc;
    public Object headElement;
    public Object formElement;
    public ArrayList<Object> formattingElements;
    public ArrayList<Object> templateModes;
    public ArrayList<Object> pendingTableCharacters;
    public HtmlEndTag endTag;
    public boolean framesetOk;
    public boolean fosterInserts;

    /**
     * Returns null and leaves the stack as it was, while jsoup's pop removes the last element of
     * the stack and returns it.
     */
    public Object pop() { return null; }

    public boolean process(HtmlToken token) { return false; }
}
