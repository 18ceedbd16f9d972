/*
 * Appends exception stack traces to log files under a timestamp header and exposes two app paths.
 * log2SDCard and log2PackageName share one entry format and differ only in the base directory.
 * That directory is joined to the file name by plain string concatenation.
 */
package net.nordetec.tule.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtils {

    public static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * Gives the absolute path of the app's internal files directory, which log2PackageName puts in
     * front of file names.
     */
    public static String getAppPath(Context context) {
        File file = context.getApplicationContext().getFilesDir();
        String filePath = file.getAbsolutePath();
        return filePath;
    }

    public static String getPackagePath(Context context) {
        return context.getApplicationContext().getPackageResourcePath();
    }


    public static void  log2SDCard(Exception e, String filename) {

        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw, true);
            // The PrintWriter sends the full stack trace into the StringWriter, whose text becomes
            // the entry body.
            e.printStackTrace(pw);
            // filename is appended without a separator, so it needs its own leading slash to land
            // inside the storage directory.
            File log = new File(SDCARD_PATH + filename);
            if (!log.exists()) {
                log.createNewFile();
            }
            RandomAccessFile raf = new RandomAccessFile(log, "rw");
            // Seeking to the current length makes each write go after existing entries instead of
            // overwriting them.
            raf.seek(log.length());
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("\r\n");
            stringBuffer.append("[");
            // The pattern gives year, month, day, 12-hour-clock hour, minute and second with no
            // separators. Each entry is a CRLF, the bracketed time, another CRLF, then the trace.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddhhmmss");
            stringBuffer.append(format.format(new Date()));
            stringBuffer.append("]");
            stringBuffer.append("\r\n");
            stringBuffer.append(sw.getBuffer());

            byte[] stringByte = stringBuffer.toString().getBytes();
            raf.write(stringByte, 0, stringByte.length - 1);
            raf.close();
        } catch (Exception e2) {
            // Any exception while creating or writing the file is only printed, so it does not
            // reach the caller.
            e2.printStackTrace();
        }
    }


    /**
     * Same entry format as log2SDCard, but the path starts with the app's files directory.
     */
    public static void  log2PackageName(Context context, Exception e, String filename) {

        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw, true);
            e.printStackTrace(pw);
            File log = new File(getAppPath(context) + filename);
            if (!log.exists()) {
                log.createNewFile();
            }
            RandomAccessFile raf = new RandomAccessFile(log, "rw");
            raf.seek(log.length());
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("\r\n");
            stringBuffer.append("[");
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddhhmmss");
            stringBuffer.append(format.format(new Date()));
            stringBuffer.append("]");
            stringBuffer.append("\r\n");
            stringBuffer.append(sw.getBuffer());

            byte[] stringByte = stringBuffer.toString().getBytes();
            raf.write(stringByte, 0, stringByte.length - 1);
            raf.close();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
