/*
 * Travels between screens as JSON through JsonParcelable; FilterActivity edits its filter list in
 * place before returning it.
 */
package com.valvarel.model.result;

import com.valvarel.model.JsonParcelable;
import com.valvarel.model.SearchFilter;

import java.util.ArrayList;

/**
 * The conditions of one search.
 */
public class SearchParamVO extends JsonParcelable {

    public static final Creator<SearchParamVO> CREATOR = creator(SearchParamVO.class);

    public ArrayList<SearchFilter> filter;
    public String key;

    /**
     * The values of the keyword filters (type -1), joined by spaces.
     */
    public String getParamKey() {
        StringBuilder paramKey = new StringBuilder();
        // A null list gives an empty string.
        if (filter != null) {
            for (SearchFilter searchFilter : filter) {
                if (searchFilter.type == -1) {
                    // Spaces go only between values: keyword "red", brand "12", keyword "dress"
                    // gives "red dress".
                    paramKey.append(paramKey.length() > 0 ? " " : "").append(searchFilter.value);
                }
            }
        }
        return paramKey.toString();
    }
}
