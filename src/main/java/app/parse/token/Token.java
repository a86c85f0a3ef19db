/*
 * Holds token text with an optional index. indexSet records which constructor ran, so an index of
 * 0 can be told apart from no index.
 */
package app.parse.token;

public final class Token extends TokenBase {

    public final String text;
    public final int index;
    public final boolean indexSet;

    public Token(int type, String text) {
        super(type);
        this.text = text;
        indexSet = false;
        // 0 here is only a filler value, so callers should check isIndexSet before relying on
        // getIndex.
        index = 0;
    }

    public Token(int type, String text, int index) {
        super(type);
        indexSet = true;
        this.index = index;
        this.text = text;
    }

    public String getText() {
        return this.text;
    }

    public int getIndex() {
        return index;
    }

    public boolean isIndexSet() {
        return indexSet;
    }
}
