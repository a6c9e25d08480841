package com.valvarel.model;

/**
 * A product (or, with showType TYPE_BRAND, a brand) of a search result; price in fen.
 */
public class TopicItem extends JsonParcelable {

    public static final Creator<TopicItem> CREATOR = creator(TopicItem.class);

    public int id;
    public String name;
    public String firstPic;
    public int price;
    public String discountTip;
    public int showType;
}
