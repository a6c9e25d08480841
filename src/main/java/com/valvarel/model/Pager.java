/*
 * Paging info of a list result, carried in a Parcel as JSON through JsonParcelable.
 */
package com.valvarel.model;

public class Pager extends JsonParcelable {

    public static final Creator<Pager> CREATOR = creator(Pager.class);

    public int total;

    public int getTotal() {
        return total;
    }
}
