package suggestion;

import java.util.ArrayList;

/** Receives, on the main thread, the rows found for a query. */
public interface SuggestionListener {
    void onSuggestionsLoaded(String query, ArrayList suggestions);
}
