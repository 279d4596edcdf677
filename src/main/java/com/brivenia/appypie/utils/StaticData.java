package com.brivenia.appypie.utils;

import android.content.Context;

import com.brivenia.appypie.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONObject;

/** App-wide data read at start: the parsed www/manifest.json. */
public class StaticData {
    public static JSONObject jsonObject;

    /** The asset's text, or null when it can't be read. */
    public static String getJSONFromAsset(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
            return scanner.hasNext() ? scanner.next() : "";
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getAppName(Context context) {
        return context.getString(R.string.app_name);
    }
}
