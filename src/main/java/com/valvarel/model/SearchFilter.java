package com.valvarel.model;

/**
 * One search condition: type -1 keyword, 1 brand, 2 supplier, 3 price "min,max" (fen), 4 category.
 */
public class SearchFilter extends JsonParcelable {

    public static final Creator<SearchFilter> CREATOR = creator(SearchFilter.class);

    public int id;
    public int type;
    public String value;
}
