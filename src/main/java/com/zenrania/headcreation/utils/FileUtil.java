/*
 * Small java.io helpers: delete a path along with everything under it, and read a raw resource,
 * opened through the SDK context, as a UTF-8 string.
 */
package com.zenrania.headcreation.utils;

import com.zenrania.headcreation.sdk.HeadCreationSDK;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class FileUtil {
    public static final String TAG = "e";


    private FileUtil() { }

    /**
     * Joins the two parts with '/' and does nothing if the path is missing.
     */
    public static void deleteRelative(String parent, String fileName) {
        File file;
        file = new File(parent + "/" + fileName);
        if (file.exists()) {
            deleteRecursively(file);
        }
    }

    /**
     * A read error is printed and the text read so far is returned, so a failure gives a partial
     * or empty string instead of an exception.
     */
    public static String readRawResource(int resourceId) {
        InputStream inputStream = HeadCreationSDK.getContext().getResources().openRawResource(resourceId);
        Writer writer = new StringWriter();

        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return writer.toString();
    }

    /**
     * Returns true when the path was absent or everything was removed; a directory whose listing
     * fails gives false without a delete attempt. Children are deleted first because File.delete
     * cannot remove a non-empty directory.
     */
    public static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isFile()) {
            return file.delete();
        }

        File[] children = file.listFiles();
        if (children == null) {
            return false;
        }

        boolean success = true;
        for (int i = 0; i < children.length; i++) {
            // &= keeps the loop going after a failure, so every child is still tried.
            success &= deleteRecursively(children[i]);
        }
        // The single & makes sure the directory's own delete is always attempted.
        return file.delete() & success;
    }
}
