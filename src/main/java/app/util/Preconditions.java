/*
 * Argument checks that throw IllegalArgumentException naming the offending field, plus a blank
 * test in which null, empty and whitespace-only strings count as blank.
 */
package app.util;

import java.util.Collection;

public class Preconditions {

    public static void checkNotNull(Object value, String fieldName) {
        if (value == null){
            throw new IllegalArgumentException(fieldName + " must not be null");
        }
    }

    public static void checkNotEmpty(Collection<? extends Object> collection, String fieldName){
        // A null collection throws NullPointerException here instead of IllegalArgumentException.
        if (collection.isEmpty()){
            throw new IllegalArgumentException(fieldName + " must not be empty");
        }
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}
