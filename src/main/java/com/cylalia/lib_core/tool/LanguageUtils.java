package com.cylalia.lib_core.tool;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.Locale;

/** The user's language, and the contact name the phone book holds for a number. */
public class LanguageUtils {

    /** The language tag of the device locale, e.g. "zh-CN" or "en-US". */
    public static String getLanguage() {
        return Locale.getDefault().toLanguageTag();
    }

    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).toLanguageTag();
    }

    /** The display name of the contact with this number, or "" when none matches. */
    public static String getContactName(Context context, String number) {
        if (number == null || number.isEmpty()) {
            return "";
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String name = cursor.getString(0);
                return name != null ? name : "";
            }
        }
        return "";
    }
}
