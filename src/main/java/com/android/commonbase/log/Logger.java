/*
 * Static logger that routes messages either to the orhanobut Logger library or, when init turned
 * on file output, to android.util.Log plus a timestamped file copy. Each message is filtered and
 * prefixed by type through LogTag, and file writes are posted to one background HandlerThread that
 * appends them under logDir in a per-day folder split into LogD and LogE. init must run first: it
 * sets the flags, configures the printer and starts the writer thread. Exceptions are printed
 * regardless of the type filter and queued to the LogE file once the writer exists.
 */
package com.android.commonbase.log;

import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.orhanobut.logger.AndroidLogAdapter;

import com.orhanobut.logger.PrettyFormatStrategy;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日志工具：按类型输出日志，并可写入文件
 */
public class Logger extends LogTag{
    /**
     * Null until init; it posts to writeThread's looper, so file writes run one at a time in
     * posting order.
     */
    private static Handler writeHandler;
    private static HandlerThread writeThread;
    private static String logDir = "";
    private static String tag;
    /**
     * Time of day at init in HH_mm_ss form, naming the LogE file, so each init starts a new error
     * file within the day's folder.
     */
    private static String fileTimeName;
    /**
     * Chooses between android.util.Log plus a file copy and the orhanobut printer; debug and error
     * never use both.
     */
    private static boolean writeToFile;

    /**
     * Removes all adapters from the orhanobut Logger; configure calls it before adding its own so
     * adapters do not pile up.
     */
    public static void flush() {
        com.orhanobut.logger.Logger.clearLogAdapters();

    }

    // ***********************************************************
    //                            LOG
    // ***********************************************************

    public static void debug(String msg, int type) {
        // With file output on, the line goes to android.util.Log under the init tag and a copy
        // such as "<time> d:【DB】-->msg" is queued with file type 1, landing in LogD/vcLog.txt.
        if (writeToFile){
            if(isEnabled(type)){
                String internalMsg = formatMessage(msg, type);
                Log.d(tag, internalMsg);
                try {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
                    String strTime = format.format(new Date(System.currentTimeMillis()));
                    internalMsg = strTime + " d:" + internalMsg;
                    writeHandler.post(new LogWriteTask(internalMsg, 1));
                } catch (Exception e) {
                    logException(e);
                }
            }
        }
        else {
            if (isEnabled(type)){
                String internalMsg = formatMessage(msg, type);
                com.orhanobut.logger.Logger.d(internalMsg);
            }
        }
    }

    public static void error(String msg, int type) {
        if (writeToFile){
            if(isEnabled(type)){
                String internalMsg = formatMessage(msg, type);
                Log.e(tag, internalMsg);
                try {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
                    String strTime = format.format(new Date(System.currentTimeMillis()));
                    internalMsg = strTime + " e:" + internalMsg;
                    // Errors use file type 1 too, so they share vcLog.txt with debug output; only
                    // logException writes to the LogE folder.
                    writeHandler.post(new LogWriteTask(internalMsg, 1));
                } catch (Exception e) {
                    logException(e);
                }
            }
        }
        else {
            if (isEnabled(type)){
                String internalMsg = formatMessage(msg, type);
                com.orhanobut.logger.Logger.e(internalMsg);
            }
        }
    }

    /**
     * Must run before logging to file: it sets the flags read by every log method, configures the
     * printer, starts the writer thread and fixes the error file name.
     */
    public static void init(String mtag, String path, boolean isDebug, boolean printLog, int tagLevel) {

        logDir = path;
        enabled = isDebug;
        tag = mtag;
        writeToFile = printLog;

        configure(mtag, tagLevel);

        writeThread = new HandlerThread("writelog");
        writeThread.start();
        writeHandler = new Handler(writeThread.getLooper());

        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH_mm_ss", Locale.getDefault());
        fileTimeName = dateFormat.format(date).toString();
    }

    public static void info(String msg, int type) {
        // Unlike debug and error, info adds no tag prefix and never writes to a file.
        if (isEnabled(type)){
            com.orhanobut.logger.Logger.i(msg);
        }

    }

    /**
     * Runs on writeThread; type 0 selects the LogE file and any other value the LogD file.
     */
    static class LogWriteTask implements Runnable {

        private String content;

        private int type;

        public LogWriteTask(String str, int _type) {
            content = str;
            type = _type;
        }

        @Override
        public void run() {

            RandomAccessFile writefile = null;
            try {
                writefile = openLogFile(type);
                if (writefile != null) {
                    // Seeking to the end makes each write an append; entries are encoded as GBK
                    // and separated by two blank lines.
                    writefile.seek(writefile.length());
                    writefile.write((content + "\n\n\n").getBytes("gbk"));
                    writefile.close();
                }
            } catch (IOException e) {
                logException(e);
            } finally {
                if (writefile != null) {
                    try {
                        writefile.close();
                    } catch (IOException e) {
                        logException(e);
                    }
                }
            }

        }

    }

    /**
     * Returns null when logDir is empty, when external storage is not mounted, or when the file
     * cannot be opened; the caller then drops the entry.
     */
    private static RandomAccessFile openLogFile(int type) {

        if (TextUtils.isEmpty(logDir)) {
            return null;
        }

        RandomAccessFile writefile = null; // 文件写对象

        String state = android.os.Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) { // 判断SD卡是否可用
            String time = "";
            File file = null;
            // 判断文件夹是否存在，如果不存在则创建文件夹
            file = new File(logDir);
            if (!file.exists()) {
                // mkdir creates only the last level, so logDir's parent must exist for the folders
                // below it to be made.
                file.mkdir();
            }

            // 生成当前日志文件夹
            SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
            // 获取当前时间对应的年月日
            final Calendar c = Calendar.getInstance();
            // The yyyy-MM-dd pattern names one folder per day, under which LogE and LogD are kept.
            time = DateFormat.format(dateformat.toPattern(), c.getTime()).toString();
            File childFile = new File(file.getPath() + File.separator + time);
            if (!childFile.exists()) {
                childFile.mkdir();
            }

            // 根据日志的类型切换至相应文件夹
            File typefile;
            if (type == 0) {
                typefile = new File(childFile + File.separator + "LogE");
            } else {
                typefile = new File(childFile + File.separator + "LogD");
            }
            if (!typefile.exists()) {
                typefile.mkdir();
            }

            String filePath = "";
            if (type == 0) {
                filePath = typefile.getPath() + File.separator + fileTimeName + ".txt";
            } else {
                // Debug-level entries go to one fixed file per day, while the error file carries
                // init's time instead.
                filePath = typefile.getPath() + File.separator + "vcLog.txt";
            }

            File logFile = new File(filePath);
            try {
                writefile = new RandomAccessFile(logFile, "rw");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        return writefile;
    }

    /***
     * 初始化 Log实施输出信息
     *
     */
    public static void configure(String logTag, int level) {
        // level becomes methodCount, the number of stack frames the printer shows; an empty logTag
        // leaves the library's default tag.
        tag = logTag;
        flush();

        PrettyFormatStrategy config;
        if (TextUtils.isEmpty(logTag)) {
            PrettyFormatStrategy.Builder builder = PrettyFormatStrategy.newBuilder();
            builder.showThreadInfo(false);
            builder.methodCount(level);
            config = builder.build();
        } else {
            PrettyFormatStrategy.Builder builder = PrettyFormatStrategy.newBuilder();
            builder.showThreadInfo(false);
            builder.methodCount(level);
            builder.tag(logTag);
            config = builder.build();
        }

        com.orhanobut.logger.Logger.addLogAdapter(new AndroidLogAdapter(config));
    }

    public static void logException(Throwable ex) {
        // Builds the stack trace text of ex, then of each nested cause in turn.
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }

        printWriter.close();
        String e = writer.toString();

        // 输出到日志
        com.orhanobut.logger.Logger.e(e);
        // 记录到文件中
        // 获取当前系统时间，作为日志内容的前缀
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        String strTime = format.format(new Date(System.currentTimeMillis()));
        // 使所有写LOG文件的方法都先返回，然后交给Handler执行
        String content = strTime + "  e:" + e;

        // The console copy needs no init, but the file copy is written only once init has created
        // writeHandler; neither enabled nor writeToFile is checked.
        if (writeHandler != null) {
            writeHandler.post(new LogWriteTask(content, 0));
        }
    }
}
