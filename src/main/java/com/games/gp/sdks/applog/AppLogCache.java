/*
 * Keeps unsent logs on disk as one JSON file per log type, mapping each log id string to that
 * log's stored JSON, and replays them. flushLog runs on the thread pool. It first rewrites each
 * file without entries older than 24 hours. It then groups the remaining logs by upload URL, up to
 * 50 per URL, removes each taken log from its file and passes the groups to
 * AppLogReport.sendCacheLogs, which writes failed ones back through addCache. addCache,
 * removeCache and removeTimeoutLog synchronize on the class, so their read-modify-write cycles on
 * a file do not interleave.
 */
package com.games.gp.sdks.applog;

import android.content.Context;

import com.games.gp.sdks.FileUtil;
import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.ThreadPool;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class AppLogCache {

    /**
     * Compared against seconds: 24 hours.
     */
    private static final long TIME_OUT_LIMIT = 24 * 60 * 60;

    /**
     * The context argument is not used; the cache location is resolved from the current activity
     * when the task runs.
     */
    public static void flushLog(Context context){

        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Pruning first keeps expired entries out of the batches built next.
                removeTimeoutLog();
                sendCachedLogs();
            }
        });
    }

    static void sendCachedLogs(){
        long currentTime = System.currentTimeMillis() / 1000;

        List<Integer> types = getAllLogTypes();
        HashMap<String, List<ILog>> sendLogs = new HashMap<>();
        for (int type : types){
            JSONObject all = readLocalCache(type);
            if (all == null)
                continue;

            Iterator<String> iterator = all.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                try {
                    JSONObject jsonObject = all.optJSONObject(key);
                    ILog log = LogHelper.parse(jsonObject);

                    if (log == null)
                        continue;

                    long localTime = log.getLocalTime();
                    long age = currentTime - localTime;

                    String url = log.getUrl();

                    List<ILog> logs;

                    if (sendLogs.containsKey(url))
                        logs = sendLogs.get(url);
                    else {
                        logs = new ArrayList<>();
                        sendLogs.put(url, logs);
                    }

                    // Once a URL holds 50 logs, further logs stay in the file for a later flush.
                    // If every send succeeds, 120 cached logs for one URL go out as 50, 50 and
                    // then 20 over three flushes.
                    if (logs.size() >= 50)//一次最多50条发送
                        continue;

                    // The entry leaves the file before sending, and AppLogReport writes it back if
                    // the upload fails. Expired entries are removed here without being sent.
                    removeCache(log);

                    if (age >= TIME_OUT_LIMIT)
                        continue;

                    logs.add(log);
                }catch (Throwable e){
                    e.printStackTrace();
                }
            }
        }
        AppLogReport.sendCacheLogs(sendLogs);
    }


    /**
     * Rewrites each type file, keeping only entries that parse and are younger than 24 hours. The
     * file is written only when at least one entry was dropped.
     */
    private static synchronized void removeTimeoutLog(){
        long currentTime = System.currentTimeMillis() / 1000;
        List<Integer> types = getAllLogTypes();
        for (int type : types){
            JSONObject all = readLocalCache(type);
            if (all == null)
                continue;

            JSONObject kept = new JSONObject();

            Iterator<String> iterator = all.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                try {
                    JSONObject jsonObject = all.optJSONObject(key);
                    ILog log = LogHelper.parse(jsonObject);

                    if (log == null)
                        continue;

                    long localTime = log.getLocalTime();
                    long age = currentTime - localTime;

                    if (age >= TIME_OUT_LIMIT)
                        continue;


                    kept.put(key, jsonObject);
                }catch (Throwable e){
                    e.printStackTrace();
                }
            }

            if (kept.length() != all.length()){
                writeToLocal(type, kept);
            }
        }
    }

    /**
     * Stores or replaces the entry under the log id, rereading and rewriting the whole file each
     * time; logs with a type of zero or less are not cached.
     */
    static synchronized void addCache(ILog log) {
        if (log == null)
            return;

        if (log.getLogType() <= 0)
            return;

        JSONObject all = readLocalCache(log.getLogType());

        if (all == null)
            all = new JSONObject();

        try {
            all.put(log.getLogId() + "", log.toWriteData());
            writeToLocal(log.getLogType(), all);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the entry for the log id and rewrites the file; nothing happens if the file is
     * missing or cannot be read.
     */
    static synchronized void removeCache(ILog log) {
        if (log == null)
            return;

        if (log.getLogType() <= 0)
            return;

        JSONObject all = readLocalCache(log.getLogType());

        if (all == null)
            return;

        try {
            all.remove(log.getLogId() + "");
            writeToLocal(log.getLogType(), all);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the file does not exist or its content is not a JSON object, and callers
     * treat null as an empty cache.
     */
    private static JSONObject readLocalCache(int type) {
        try {
            File file = getLogCacheFilePath(type);

            if (!file.exists())
                return null;

            String content = FileUtil.readFile(file);

            return new JSONObject(content);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void writeToLocal(int type, JSONObject jsonObject) {
        try {
            FileUtil.writeFile(getLogCacheFilePath(type), jsonObject.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static File getLogCacheFilePath(int type) {
        // The file lives in the current activity's files directory and is named from the type, so
        // type 5 gives "_logs\5.log".
        return new File(GlobalHelper.getmCurrentActivity().getFilesDir() , "_logs\\" + type + ".log");
    }

    /**
     * Only the game log type is listed, so only that file is scanned and pruned.
     */
    private static List<Integer> getAllLogTypes() {
        List<Integer> types = new ArrayList<>();
        types.add(ILog.TYPE_GAME_LOG);
        return types;
    }

}
