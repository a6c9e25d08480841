package com.valvarel.model.home;

import java.util.List;

/**
 * One row of sale-activity images, each width / height = aspect_ratio.
 */
public class SaleActivityItem {

    public List<SaleActivityImage> imageList;
    public float aspect_ratio;
}
