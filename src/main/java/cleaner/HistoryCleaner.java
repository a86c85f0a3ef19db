package cleaner;

/** Clears what browsing leaves behind, one kind at a time. */
public interface HistoryCleaner {
    /** The visit history of the core database. */
    void clearHistory();

    void clearCache();

    void clearWebStorage();

    void clearFormData();

    void clearUsernamePassword();

    void clearHttpAuthUsernamePassword();

    void clearGeolocationPermissions();

    /** The app's own stored browsing data. */
    void clearCustomData();
}
