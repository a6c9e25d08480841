/*
 * Sale activities by id, each listing product sales that carry only a discountTip string; a plain
 * model, not parcelable.
 */
package com.valvarel.model.result;

import java.util.List;

public class FindProductSaleActivityResult {

    public List<ProductSaleActivity> productSaleActivityList;

    public static class ProductSaleActivity {
        public int id;
        public List<ProductSale> productSaleList;
    }

    public static class ProductSale {
        public String discountTip;
    }
}
