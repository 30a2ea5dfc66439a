package com.torratec.chinesename.libs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SQZCommonApis {
    /** Format 8: date and time in digits only, fit for a file name. */
    public static final int FORMAT_FILE_NAME = 8;

    /** lTime in the local time zone, as text in the format iFormat. */
    public static String formatDateTime(long lTime, int iFormat) {
        if (iFormat != FORMAT_FILE_NAME) {
            throw new IllegalArgumentException("unknown date format " + iFormat);
        }
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(lTime));
    }
}
