package com.valvarel.model.result;

import com.valvarel.model.Filter;
import com.valvarel.model.JsonParcelable;

import java.util.List;

/**
 * A group of filters under one header, such as the brands of one initial letter.
 */
public class FilterResult extends JsonParcelable {

    public static final Creator<FilterResult> CREATOR = creator(FilterResult.class);

    public String name;
    public List<Filter> list;
}
