package com.cylalia.lib_core.tool;

/**
 * MAC addresses as the ATK watch sends them: the six bytes come lowest first, so the hex text is
 * read back to front, byte by byte ("FFEEDDCCBBAA" is the address AABBCCDDEEFF).
 */
public class MacUtils {

    public static String toMacAddress(String hex) {
        StringBuilder sb = new StringBuilder(hex.length());
        for (int i = hex.length() - 2; i >= 0; i -= 2) {
            sb.append(hex, i, i + 2);
        }
        return sb.toString();
    }
}
