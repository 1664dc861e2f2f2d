/*
 * Stores captured pictures as JPEG files under getFilesDir()/art. Each picture type has one fixed
 * file name, so writing a type again replaces the previous picture. Every write and getVoidFile
 * first ensure the art folder exists. Writes report success as a boolean and log failures instead
 * of throwing.
 */
package com.tordaria.ingosdk.android.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The captured pictures, one file per picture type in the art folder under getFilesDir().
 */
public final class FilesUtil {

    private static final Logger logger = new Logger(FilesUtil.class);

    /**
     * Runs on each write and on getVoidFile, so the folder exists before any file is opened;
     * mkdirs is a no-op when it already exists.
     */
    public static File createArtFolder(Context context) {
        File folder = new File(context.getFilesDir(), "art");
        folder.mkdirs();
        return folder;
    }

    public static boolean writeFrontCheckBytes(Context context, byte[] bytes) {
        return write(context, "front_check.jpg", bytes);
    }

    public static boolean writeBackCheckBytes(Context context, byte[] bytes) {
        return write(context, "back_check.jpg", bytes);
    }

    public static boolean writeFrontIdBytes(Context context, byte[] bytes) {
        return write(context, "front_id.jpg", bytes);
    }

    public static boolean writeBackIdBytes(Context context, byte[] bytes) {
        return write(context, "back_id.jpg", bytes);
    }

    public static boolean writeSelfieBytes(Context context, byte[] bytes) {
        return write(context, "selfie.jpg", bytes);
    }

    /**
     * Later read back by getVoidFile for the previews.
     */
    public static boolean writeVoidBytes(Context context, byte[] bytes) {
        return write(context, "void.jpg", bytes);
    }

    /**
     * Returns the path whether or not void.jpg has been written; decoding it yields null if it is
     * absent.
     */
    public static File getVoidFile(Context context) {
        return new File(createArtFolder(context), "void.jpg");
    }

    private static boolean write(Context context, String name, byte[] bytes) {
        // FileOutputStream truncates an existing file, so a shorter new picture leaves no leftover
        // bytes.
        try (FileOutputStream out = new FileOutputStream(new File(createArtFolder(context), name))) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            // Any IOException, including failing to open the file, is logged with the file name
            // and turned into false.
            logger.error("Could not write " + name, e);
            return false;
        }
    }
}
