/*
 * One page of search results with the filter choices: brands and suppliers grouped under headers
 * as FilterResult, price bands and recommendations as flat Filter lists, and an optional brand row
 * item. Parcels as JSON.
 */
package com.valvarel.model.result;

import com.valvarel.model.Filter;
import com.valvarel.model.JsonParcelable;
import com.valvarel.model.Pager;
import com.valvarel.model.TopicItem;

import java.util.List;

public class SearchResult extends JsonParcelable {

    public static final Creator<SearchResult> CREATOR = creator(SearchResult.class);

    public List<TopicItem> list;
    public Pager pager;
    public List<FilterResult> brandList;
    public List<FilterResult> supplierList;
    public List<Filter> priceList;
    public List<Filter> recommendList;
    public TopicItem brand;
    public List<String> searchKeyList;
}
