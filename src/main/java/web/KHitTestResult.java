package web;

/** What a long press hit: a type code of WebView.HitTestResult and its extra (link or image URL). */
public class KHitTestResult {
    private final int type;
    private final String extra;

    public KHitTestResult(int type, String extra) {
        this.type = type;
        this.extra = extra;
    }

    public int getType() {
        return type;
    }

    public String getExtra() {
        return extra;
    }
}
