/*
 * Unpacks a zip stream into a folder on disk, optionally emptying the folder first with a
 * recursive delete. Entries are written in stream order: directory entries are created as they
 * appear, and each file gets its parent folders made first. The country name is used only in the
 * debug log line.
 */
package com.tordaria.ingosdk.android.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ExtractZipFileUtil {

    private static final Logger logger = new Logger(ExtractZipFileUtil.class);

    /**
     * Extracts the country's zip archive into the folder "to", emptied first when clean is set.
     * The caller closes the stream.
     *
     * @return the absolute path of the output folder
     */
    public static String extract(InputStream zipStream, String to, String country, boolean clean) throws IOException {
        // The target is used as given; a relative path resolves against the process working
        // directory.
        File folder = new File(to);
        if (clean) {
            delete(folder);
        }
        // Recreates the folder after a clean; if it already exists this does nothing.
        folder.mkdirs();
        ZipInputStream zip = new ZipInputStream(zipStream);
        byte[] buffer = new byte[8192];
        ZipEntry entry;
        while ((entry = zip.getNextEntry()) != null) {
            // Entry names may include subfolders, which resolve below the output folder.
            File file = new File(folder, entry.getName());
            if (entry.isDirectory()) {
                file.mkdirs();
                continue;
            }
            // Each file makes its own parents, because an archive may list a file before its
            // directory entry or leave that entry out.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                int read;
                // read returns -1 at the end of the current entry, not of the whole archive, so
                // this loop copies exactly one file.
                while ((read = zip.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        }
        // A folder path is only reached after every entry has been written; an IOException skips
        // this log and propagates to the caller.
        logger.debug("Extracted " + country + ".zip into " + folder);
        return folder.getAbsolutePath();
    }

    /**
     * Deletes depth-first, because File.delete does not remove a folder that still has children.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
