package tab;

/** The address a page is asked to load. */
public class UrlWrapper {
    private final String url;

    public UrlWrapper(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
