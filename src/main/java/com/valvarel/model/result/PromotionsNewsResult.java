/*
 * One page of promotion news items, with the pager for its total.
 */
package com.valvarel.model.result;

import com.valvarel.model.Pager;
import com.valvarel.model.home.HomeItem;

import java.util.List;

public class PromotionsNewsResult {

    public List<HomeItem> promotionNewsList;
    public Pager pager;
}
