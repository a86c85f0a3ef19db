package suggestion;

/** Looks up suggestions for typed text; at most one request runs at a time. */
public interface SuggestionProvider {
    void fetchSuggestions(String query, SuggestionListener listener);

    void cancel();
}
