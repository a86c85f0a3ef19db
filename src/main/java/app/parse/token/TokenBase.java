package app.parse.token;

/** A parser token of a given type. */
public abstract class TokenBase {

    public final int type;

    protected TokenBase(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
