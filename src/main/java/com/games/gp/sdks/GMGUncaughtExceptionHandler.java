/*
 * Builds a crash report in crashInfo with the time, the elapsed time since this handler was
 * constructed, the thread, stack traces and the SDK user id, passes it to FirebaseAnalystics.Send
 * and then calls System.exit. Every path ends in exit status 0, including those that send nothing.
 */
package com.games.gp.sdks;

import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.analysis.FirebaseAnalystics;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Reports uncaught exceptions as a "Crash" event, then exits the process.
 */
public class GMGUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Set in the constructor, so "game Time" measures milliseconds from when this handler was
     * created, not from process start.
     */
    private long startTime = 0;
    public GMGUncaughtExceptionHandler() {
        startTime = System.currentTimeMillis();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if (throwable == null) {
            System.exit(0);
            return;
        }
        String throwableInfo = throwable.getMessage();
        StackTraceElement[] stackTraceElements = throwable.getStackTrace();
        // A throwable with a null message, such as one thrown with no message, exits without
        // sending a report.
        if(throwableInfo == null || stackTraceElements == null) {
            System.exit(0);
        } else {
            FirebaseAnalystics.Send("Crash",crashInfo(thread, throwable).toString());
            System.exit(0);
        }
    }

    private StringBuffer crashInfo(Thread thread, Throwable ex) {
        StringBuffer sb = new StringBuffer();

        if (thread == null || ex == null) {
            return sb;
        }

        try {
            long currentTime = System.currentTimeMillis();
            // Report layout: formatted date and raw millis, then elapsed time, then the thread
            // name and id, each on its own line.
            String date = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss")
                    .format(new Date());
            sb.append(date + ":");
            sb.append(currentTime);
            sb.append("\n");
            sb.append("game Time:");
            sb.append(currentTime - startTime);
            sb.append("\n");
            sb.append("problem at thread:");
            sb.append(thread.getName() + ",its ID:" + thread.getId() + "\n");

            // 获取问题具体信息
            StringWriter writer = new StringWriter();
            PrintWriter pw = new PrintWriter(writer);
            ex.printStackTrace(pw);

            // 追根溯源出错的直接原因
            Throwable cause = ex.getCause();
            // Each cause in the chain also has its full trace printed after the main one.
            while (cause != null) {
                cause.printStackTrace(pw);
                cause = cause.getCause();
            }

            pw.close();
            String resultStr = writer.toString();


            sb.append("msg:" + ex.getMessage());
            sb.append("\n");
            sb.append(resultStr);
            sb.append("\n");
            sb.append("uid:" + GPSDK.getUid());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return sb;
    }

}
