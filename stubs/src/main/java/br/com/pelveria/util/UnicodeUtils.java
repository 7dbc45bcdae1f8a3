// Stand-in for the maker's unicode utility (not published); holds only what this project calls.
package br.com.pelveria.util;

public final class UnicodeUtils {

    private UnicodeUtils() {
    }

    /**
     * Writes every character above 0x7E as a unicode escape, as .properties files expect.
     */
    public static String convertSpecialCharacter(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            sb.append(c > 0x7E ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return sb.toString();
    }
}
