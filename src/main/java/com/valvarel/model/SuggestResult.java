/*
 * Holds suggested words as a plain list; unlike the search models it is not parcelable.
 */
package com.valvarel.model;

import java.util.List;

public class SuggestResult {

    public List<String> list;
}
