package com.android.mms.exif;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Replacement for the platform-internal MMS ExifInterface, handing on to the served
 * androidx.exifinterface library.
 */
public class ExifInterface {
    public static final int TAG_ORIENTATION = 0x0112;

    private androidx.exifinterface.media.ExifInterface exif;

    public void readExif(byte[] jpeg) throws IOException {
        exif = new androidx.exifinterface.media.ExifInterface(new ByteArrayInputStream(jpeg));
    }

    /** The tag's value, or null when the image has none. Only the orientation tag is known here. */
    public Integer getTagIntValue(int tagId) {
        if (exif == null || tagId != TAG_ORIENTATION
                || exif.getAttribute(androidx.exifinterface.media.ExifInterface.TAG_ORIENTATION) == null) {
            return null;
        }
        return exif.getAttributeInt(androidx.exifinterface.media.ExifInterface.TAG_ORIENTATION, 0);
    }
}
