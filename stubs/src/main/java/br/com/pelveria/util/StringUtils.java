// Stand-in for the maker's string utility (not published); holds only what this project calls.
package br.com.pelveria.util;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
