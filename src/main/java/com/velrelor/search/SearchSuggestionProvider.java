/*
 * Provides recent-query suggestions; its authority and mode must match what Searchable passes when
 * saving queries.
 */
package com.velrelor.search;

import android.content.SearchRecentSuggestionsProvider;

public class SearchSuggestionProvider extends SearchRecentSuggestionsProvider{

    public SearchSuggestionProvider() {
        super();
        setupSuggestions("com.example.android.apis.SuggestionProvider", DATABASE_MODE_QUERIES);
    }

}
