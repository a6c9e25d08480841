/*
 * A plain model: flat HomeItem lists for the banner and chosen sections, and nested classes where
 * a section adds a colour, background picture or "more" link to its list. Group buys use HomeGroup
 * for its end time, and sale activities come as rows of SaleActivityItem.
 */
package com.valvarel.model.result;

import com.valvarel.model.home.HomeGroup;
import com.valvarel.model.home.HomeItem;
import com.valvarel.model.home.SaleActivityItem;

import java.util.List;

/**
 * The home screen's sections.
 */
public class HomeResult {

    public IndexCss indexCss;
    public List<HomeItem> boardList;
    public IconList iconList;
    public Promotion promotion;
    public List<SaleActivityItem> saleActivityItemList;
    public IndexCssConfig indexCssConfig;
    public List<HomeItem> carefulChosenList;
    public GroupInfo groupInfo;
    public ShoppingLiveInfo shoppingLiveInfo;

    public static class IndexCss {
        public String bgColor;
        public String fontColor;
    }

    public static class IconList {
        public List<HomeItem> iconList;
        public String bg;
    }

    public static class Promotion {
        public List<HomeItem> promotionList;
        public String moreUrl;
    }

    /**
     * A single picture and target, not a list.
     */
    public static class IndexCssConfig {
        public String picUrl;
        public String targetUrl;
    }

    public static class GroupInfo {
        public List<HomeGroup> groupList;
        public String moreUrl;
    }

    public static class ShoppingLiveInfo {
        public List<HomeItem> shoppingLiveList;
        public String moreUrl;
    }
}
