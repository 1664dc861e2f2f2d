/*
 * Exercises three Android helpers under Robolectric: unpacking a zipped asset into a folder,
 * writing JPEG bytes and broadcasting a media scan, and a text watcher that formats typed digits
 * as a dollar amount. The two asynchronous tests share `result`: each callback stores its outcome
 * there and the test polls with TestSupport.await until it is non-null. That is why `result` is
 * set back to null before the second execute in the zip test; otherwise the wait would pass at
 * once on the old value.
 */
package com.tordaria.ingosdk.android.asynctask;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ApkAssets;
import android.content.res.AssetManager;
import android.widget.EditText;

import com.tordaria.ingosdk.android.TestSupport;
import com.tordaria.ingosdk.android.asynctask.callback.ExtractZipFileAsyncTaskCallback;
import com.tordaria.ingosdk.android.asynctask.callback.SavePictureAsyncTaskCallback;
import com.tordaria.ingosdk.android.listener.CurrencyTextWatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.*;
import java.nio.file.*;
import java.util.Arrays;
import java.util.zip.*;

@RunWith(RobolectricTestRunner.class)
public class AsyncTasksTest {
    private Object result;

    /**
     * Activity whose getAssets returns the static `assets`, so `assets` must be assigned before
     * the activity is built for the extract task to read from the temporary APK.
     */
    public static class Host extends Activity {
        static AssetManager assets;

        @Override
        public AssetManager getAssets() {
            return assets;
        }
    }

    /**
     * Builds an in-memory zip from alternating name and content arguments (entries[0] is a name,
     * entries[1] its content, and so on); an odd count throws ArrayIndexOutOfBoundsException on
     * the last name. Content is encoded as ISO-8859-1 so each char becomes exactly one byte, which
     * lets a zip's bytes round-trip through a String when one zip is nested in another.
     */
    private static byte[] zip(String... entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < entries.length; i += 2) {
                zip.putNextEntry(new ZipEntry(entries[i]));
                zip.write(entries[i + 1].getBytes("ISO-8859-1"));
            }
        }
        return bytes.toByteArray();
    }

    @Test
    public void extractZipFileUnpacksTheCountryArchive() throws Exception {
        File apk = File.createTempFile("assets", ".apk");
        apk.deleteOnExit();
        // The APK is itself a zip holding assets/us.zip, whose entries are a.txt and d/b.txt; the
        // inner zip passes through a String and back via ISO-8859-1 with its bytes unchanged.
        Files.write(apk.toPath(), zip("assets/us.zip", new String(zip("a.txt", "A", "d/b.txt", "B"), "ISO-8859-1")));
        Host.assets = new AssetManager.Builder().addApkAssets(ApkAssets.loadFromPath(apk.getPath())).build();
        Activity host = Robolectric.buildActivity(Host.class).setup().get();
        File to = new File(host.getFilesDir(), "ocr");
        // A leftover directory placed before extraction; the later listing of only a.txt and d
        // shows the target is emptied first when the task's boolean flag is true.
        new File(to, "old").mkdirs();
        ExtractZipFileAsyncTaskCallback callback = new ExtractZipFileAsyncTaskCallback(host) {
            @Override
            public void onComplete(String r) {
                result = r;
            }
        };
        // The country code "us" selects assets/us.zip, and success reports the target's absolute
        // path through onComplete.
        new ExtractZipFileAsyncTask(to.getPath(), "us", true, callback).execute();
        TestSupport.await(() -> result != null);
        assertEquals(to.getAbsolutePath(), result);
        assertEquals("B", new String(Files.readAllBytes(new File(to, "d/b.txt").toPath())));
        String[] names = to.list();
        Arrays.sort(names);
        assertArrayEquals(new String[] {"a.txt", "d"}, names);
        result = null;
        // There is no assets/ca.zip, so the failure reaches onComplete as a string beginning with
        // the exception's class name instead of a path.
        new ExtractZipFileAsyncTask(to.getPath(), "ca", true, callback).execute();
        TestSupport.await(() -> result != null);
        assertTrue(result.toString().startsWith("java.io.FileNotFoundException"));
    }

    @Test
    public void savePictureWritesTheJpegAndTellsTheGallery() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new SavePictureAsyncTask(activity, TestSupport.jpeg(true), "void.jpg", new SavePictureAsyncTaskCallback(activity) {
            @Override
            public void onComplete(Boolean wasSuccess) {
                result = wasSuccess;
            }
        }).execute();
        TestSupport.await(() -> result != null);
        assertEquals(true, result);
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        // Byte 1 of a JPEG is 0xD8, the second byte of the start-of-image marker, so this shows
        // the scanned path holds JPEG data.
        assertEquals((byte) 0xD8, Files.readAllBytes(Paths.get(scan.getData().getPath()))[1]);
    }

    @Test
    public void currencyTextWatcherReadsDigitsAsCents() {
        EditText amount = new EditText(Robolectric.buildActivity(Activity.class).setup().get());
        amount.addTextChangedListener(new CurrencyTextWatcher(amount));
        // Digits are read as cents: "1234" becomes "$12.34" and the cursor moves to the end, index
        // 6, the length of "$12.34".
        amount.setText("1234");
        assertEquals("$12.34", amount.getText().toString());
        assertEquals(6, amount.getSelectionStart());
        amount.append("5");
        assertEquals("$123.45", amount.getText().toString());
        // A zero amount clears the field to an empty string.
        amount.setText("$0.00");
        assertEquals("", amount.getText().toString());
    }
}
