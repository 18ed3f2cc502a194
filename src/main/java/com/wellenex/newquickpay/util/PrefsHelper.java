package com.wellenex.newquickpay.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The app's shared preferences. Strings are kept as they are; objects (the stored User) are
 * serialized and kept as Base64 text.
 */
public class PrefsHelper {

    private static final String PREFS_NAME = "pos_prefs";

    @SuppressLint("StaticFieldLeak")
    private static PrefsHelper instance;

    private final SharedPreferences preferences;

    private PrefsHelper(Context context) {
        // The application context keeps the singleton from holding an Activity; MODE_PRIVATE
        // limits the file to this app.
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PrefsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsHelper(context);
        }
        return instance;
    }

    /**
     * A missing key gives "".
     */
    public String getString(String key) {
        // A missing key gives "" rather than null, so a missing key reads the same as a stored
        // empty string.
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background; the new value is readable at once.
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Strings are stored as strings, any other value as an object, so getString and getObject
     * read back what put wrote.
     */
    public void put(String key, Object value) {
        // null is not a String, so put(key, null) serializes null as an object.
        if (value instanceof String) {
            putString(key, (String) value);
        } else {
            putObject(key, value);
        }
    }

    public void putObject(String key, Object value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            // NO_WRAP keeps the text on one line; getObject decodes with the same flag.
            putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            // A value that can't be serialized is only logged, and the old stored value stays.
            e.printStackTrace();
        }
    }

    /**
     * Returns null when nothing is stored under the key or it cannot be read back.
     */
    public Object getObject(String key) {
        // Uses a null default, unlike getString, so a blank stored string also reads as nothing.
        String text = preferences.getString(key, null);
        if (StringUtils.isBlank(text)) {
            return null;
        }
        try {
            // A stored class must still deserialize, with a matching serialVersionUID; otherwise
            // reading fails and null is returned.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            Object value = in.readObject();
            in.close();
            return value;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
