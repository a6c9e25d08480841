package com.valvarel.model.home;

/**
 * A group buy, running until endTime ("yyyy-MM-dd HH:mm:ss").
 */
public class HomeGroup extends HomeItem {

    public String endTime;
}
