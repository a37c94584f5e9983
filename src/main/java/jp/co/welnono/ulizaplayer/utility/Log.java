package jp.co.welnono.ulizaplayer.utility;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * android.util.Log with method enter/exit tracing. Each line also goes to a log file in the app's
 * files while file output is on.
 */
public class Log {

    private static final String TAG = Log.class.getSimpleName();

    /**
     * The build's switch for file output: 0 turns it off at start.
     */
    public static final int FILE_OUTPUT = 0;

    private static Log sInstance;

    private final File mFile;
    private boolean mFileOut = true;

    private Log(File file) {
        mFile = file;
    }

    /**
     * Only the first call creates the instance; later calls keep it and its file output switch.
     */
    public static synchronized void createInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Log(new File(context.getFilesDir(), "ulizaplayer.log"));
        }
    }

    public static synchronized void enableFileOut(boolean enable) {
        if (sInstance != null) {
            sInstance.mFileOut = enable;
        }
    }

    /**
     * Logs an uncaught exception, then hands it to the handler that was there before.
     */
    public static void registUncaughtException() {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                e(TAG, "Uncaught exception in " + thread.getName() + "\n" + android.util.Log.getStackTraceString(throwable));
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }

    public static void enter(String tag, String method) {
        d(tag, "enter " + method);
    }

    public static void enter(String tag, String method, String args) {
        d(tag, "enter " + method + "(" + args + ")");
    }

    public static void exit(String tag, String method, String result) {
        d(tag, "exit " + method + " " + result);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
        write("D", tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
        write("I", tag, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
        write("W", tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
        write("E", tag, msg);
    }

    private static synchronized void write(String level, String tag, String msg) {
        if (sInstance == null || !sInstance.mFileOut) {
            return;
        }
        try (FileWriter writer = new FileWriter(sInstance.mFile, true)) {
            writer.write(level + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            android.util.Log.w(TAG, "Cannot write the log file: " + e.getMessage());
        }
    }
}
