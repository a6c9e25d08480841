/*
 * Small static helpers: an emptiness test that accepts null, price text from fen, and a parser
 * from timestamp text to epoch milliseconds.
 */
package com.valvarel.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Locale;

public class CollectionUtils {

    private static String registGiftValue = "";

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Prices are in fen: 12990 gives "¥129.90".
     */
    public static String formatPrice(int price) {
        // The remainder is padded to two digits, so 5 gives "¥0.05" and 100 gives "¥1.00".
        return String.format(Locale.US, "¥%d.%02d", price / 100, Math.abs(price % 100));
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" in milliseconds; 0 when it can't be read.
     */
    public static long toTimeMillis(String time) {
        try {
            // Read in the device's default time zone; a null time fails inside parse and also
            // yields 0.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    public static String getRegistGiftValue() {
        return registGiftValue;
    }
}
