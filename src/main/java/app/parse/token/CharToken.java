/*
 * Holds a single character as a token, with a check for whether it is a dollar sign.
 */
package app.parse.token;

public final class CharToken extends TokenBase {

    public final char value;

    public CharToken(int type, char value) {
        super(type);
        this.value = value;
    }

    public char getValue() {
        return value;
    }

    public boolean isDollar() {
        return value == '$';
    }
}
