/*
 * Converts between two enum types by matching constant names as returned by toString, for a map's
 * keys, a single value or a list. Constants with no same-named counterpart are left out, or give
 * null for a single value.
 */
package com.pelrotro.vsapicompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * Util functions to transform VSApi enum classes back and
 * forth from vsapicompat.* enum classes, matched by name
 */
public class Utils {
    /**
     * Keys are T's matching constants and values are copied from to; e.g. to={A:"x", Z:"y"} with T
     * declaring A and B gives {A:"x"}.
     */
    public static <T extends Enum<T>, E extends Enum<E>> Map<T, String> enumMapMapping(Map<E, String> to, Class<T> classT) {
        Map<T, String> from = new HashMap<>();
        for (T enumT : classT.getEnumConstants()) {
            for (E enumE : to.keySet()) {
                if (enumT.toString().equals(enumE.toString())) {
                    from.put(enumT, to.get(enumE));
                    break;
                }
            }
        }
        return from;
    }
    /**
     * A null to throws NullPointerException at toString.
     */
    public static <T extends Enum<T>, E extends Enum<E>> T enumMapping(E to, Class<T> classT) {
        for (T enumT : classT.getEnumConstants()) {
            if (enumT.toString().equals(to.toString())) {
                return enumT;
            }
        }
        return null;
    }
    /**
     * Output follows T's declaration order and drops duplicates: input [B, A, B] with T declaring
     * A, B gives [A, B].
     */
    public static <T extends Enum<T>, E extends Enum<E>> List<T> enumListMapping(List<E> to, Class<T> classT) {
        List<T> from = new ArrayList<>();
        for (T enumT : classT.getEnumConstants()) {
            for (E enumE : to) {
                if (enumT.toString().equals(enumE.toString())) {
                    from.add(enumT);
                    break;
                }
            }
        }
        return from;
    }
}
