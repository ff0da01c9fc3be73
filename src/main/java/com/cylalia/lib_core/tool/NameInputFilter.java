package com.cylalia.lib_core.tool;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps typed names to letters, digits, spaces and the marks - _ . ' : emoji, symbols and
 * control characters are dropped from the input.
 */
public class NameInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        boolean changed = false;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (Character.isLetterOrDigit(c) || c == ' ' || c == '-' || c == '_' || c == '.' || c == '\'') {
                kept.append(c);
            } else {
                changed = true;
            }
        }
        return changed ? kept : null;
    }
}
