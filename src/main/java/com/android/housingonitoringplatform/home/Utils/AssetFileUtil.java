/*
 * Reads a text file from the app's assets as UTF-8 and returns it as one string, closing the
 * reader in the finally block whether or not the read succeeds.
 */
package com.android.housingonitoringplatform.home.Utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * 读取 assets 中的文件
 */
public class AssetFileUtil {

    /**
     * @return 文件内容，读取失败返回 ""
     */
    public static String getJson(Context context, String fileName) {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));
            String line;
            // readLine strips the line breaks and nothing is put between lines, so "a\nb" comes
            // back as "ab"; JSON survives this because it allows no raw line breaks inside
            // strings.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, a missing asset included, gives "" rather than the part already read.
            return "";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return builder.toString();
    }
}
