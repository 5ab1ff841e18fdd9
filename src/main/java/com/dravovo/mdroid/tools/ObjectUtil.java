/*
 * Checks that a value is present and, for character sequences, collections and maps, holds at
 * least one element; any other non-null object counts as non-empty.
 */
package com.dravovo.mdroid.tools;

import java.util.Collection;
import java.util.Map;

public class ObjectUtil {

    /** Non-null, and for strings, collections and maps also non-empty. */
    public static boolean isNotEmpty(Object o) {
        if (o == null) {
            return false;
        }
        if (o instanceof CharSequence) {
            return ((CharSequence) o).length() > 0;
        }
        if (o instanceof Collection) {
            return !((Collection<?>) o).isEmpty();
        }
        if (o instanceof Map) {
            return !((Map<?, ?>) o).isEmpty();
        }
        return true;
    }
}
