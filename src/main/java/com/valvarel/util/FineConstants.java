package com.valvarel.util;

import com.valvarel.model.AppConfig;

/**
 * App-wide values. config stays null until app code sets it.
 */
public class FineConstants {

    public static AppConfig config;
}
