package com.valvarel.util.network;

/**
 * The server's endpoints: each has its own code, handed back to updateUI, and its path.
 */
public enum HostSet {
    FIND_HOT_WORD(1, "search/findHotWord"),
    SEARCH_SUGGEST(2, "search/suggest"),
    SEARCH_ON_FILTER(3, "search/searchOnFilter"),
    COUNT_SEARCH_RECOMMEND(4, "search/countSearchRecommend"),
    FIND_PRODUCT_SALE_ACTIVITY(5, "product/findProductSaleActivity"),
    FIND_INDEX_DATA_201901(6, "index/findIndexData201901"),
    FIND_PROMOTION_NEWS(7, "promotion/findPromotionNews");

    private final int code;
    private final String path;

    HostSet(int code, String path) {
        this.code = code;
        this.path = path;
    }

    public int getCode() {
        return code;
    }

    public String getPath() {
        return path;
    }
}
