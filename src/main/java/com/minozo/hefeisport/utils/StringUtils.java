/*
 * Reads an assets file fully into memory in 4096-byte chunks and decodes it as UTF-8. Returns an
 * empty string if opening or reading fails.
 */
package com.minozo.hefeisport.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Function: 字符串读取工具类
 */
public class StringUtils {

    /**
     * 读取 assets 下的文件内容（UTF-8）
     *
     * @param fileName assets 中的文件名
     * @param context  Context
     * @return 文件内容，读取失败时为 ""
     */
    public static String getJson(String fileName, Context context) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // try-with-resources closes the asset stream on both the success and failure paths. The
        // in-memory output needs no closing.
        try (InputStream in = context.getAssets().open(fileName)) {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
