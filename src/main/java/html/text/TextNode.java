package html.text;

import java.io.IOException;

import html.text.util.WhitespaceUtil;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Entities;

/**
 * A text node.
 *
 */
public class TextNode extends LeafNode {

    /**
     * Create a new TextNode representing the supplied (unencoded) text.
     *
     * @param text raw text
     */
    public TextNode(String text) {
        value = text;
    }

    /**
     * True only for a non-empty builder ending in a plain space; a trailing tab or newline returns
     * false, and an empty builder returns false.
     */
    public static boolean lastCharIsWhitespace(StringBuilder sb) {
        return sb.length() != 0 && sb.charAt(sb.length() - 1) == ' ';
    }

    @Override
    public String nodeName() {
        return "#text";
    }

    @Override
    public void outerHtmlTail(Appendable accum, int depth, Document.OutputSettings out) { }

    @Override
    public void outerHtmlHead(Appendable accum, int depth, Document.OutputSettings out) throws IOException {
        // Blank text is never indented, whatever the output settings or sibling position.
        if ((out.OooOO0O() &&
            ((siblingIndex() == 0 && parentNode instanceof Element && ((Element) parentNode).o0000OOO().OooO00o() && !isBlank())
            || (out.OooO0oo() && siblingNodes().size()>0 && !isBlank())))
        )
            indent(accum, depth, out);
        
        final boolean normaliseWhite = out.OooOO0O() && parent() instanceof Element
            && !Element.o0000O0O(parent());
        // The stored text is unencoded, so escaping happens here on every output rather than when
        // the node is created.
        Entities.OooO0o0(accum, coreValue(), out, false, normaliseWhite, false);
    }

    /**
     * Get the (unencoded) text of this text node, including any newlines and spaces present in the original.
     * @return text
     */
    public String wholeText() {
        return coreValue();
    }

    /**
     Test if this text node is blank -- that is, empty or only whitespace.
     @return true if this text node is empty or only whitespace, false if it contains any text content.
     */
    public boolean isBlank() {
        // An empty value counts as blank, so empty text nodes are never indented.
        return WhitespaceUtil.isBlank(coreValue());
    }

    /**
     * Get the outer HTML for this text node.
     * @return HTML
     */
    @Override
    public String toString() {
        return outerHtml();
    }

}
