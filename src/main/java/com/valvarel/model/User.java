package com.valvarel.model;

/**
 * The signed-in user, as AppPreferences stores it.
 */
public class User {

    public int id;
    public String name;
}
