// Stand-in for the maker's character utility (not published); holds only what this project calls.
package com.arch.util;

import java.text.Normalizer;

public final class CaracterUtils {

    private CaracterUtils() {
    }

    /**
     * Accented letters become their plain letter; spaces stay.
     */
    public static String removeCaracteresEspeciais(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }

    public static String somenteLetraOuNumero(String text) {
        return text.replaceAll("[^\\p{L}\\p{N}]", "");
    }
}
