package com.valvarel.model;

/**
 * A brand, supplier, category or price band of a search result; value1 and value2 are in fen.
 */
public class Filter extends JsonParcelable {

    public static final Creator<Filter> CREATOR = creator(Filter.class);

    public String id;
    public String name;
    public String picUrl;
    public int value1;
    public int value2;
}
