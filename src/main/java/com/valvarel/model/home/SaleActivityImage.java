package com.valvarel.model.home;

/**
 * span: the grid columns (of 6) the image takes; ratio: its width / height.
 */
public class SaleActivityImage extends HomeItem {

    public int span;
    public float ratio;
}
