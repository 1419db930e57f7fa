/*
 * Uploads logs to their URLs on the thread pool and hands failed ones to AppLogCache. sendLog
 * posts one log's payload on its own. sendCacheLogs posts each URL's batch as a "datas" array,
 * adding each entry's local time as "lt". A send counts as successful only when the reply parses
 * as JSON with status 1; otherwise the logs are written to the cache for a later flush.
 */
package com.games.gp.sdks.applog;

import android.text.TextUtils;

import com.games.gp.sdks.GPHttp;
import com.games.gp.sdks.ThreadPool;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppLogReport {
    /**
     * Holds the ids of logs being sent now, so a repeated id passed to sendLog while its upload is
     * pending is ignored. The id is removed in finally, whether the send succeeded or failed.
     */
    private static final Set<Long> sendings = Collections.synchronizedSet(new HashSet<Long>());


    public static void sendLog(final ILog log){
        if (log == null)
            return;

        if (!sendings.add(log.getLogId()))
            return;

        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject jdata = log.getSendData();

                if (jdata == null)
                    jdata = new JSONObject();


                String url = log.getUrl();

                // A log without a URL is dropped without being cached.
                if(TextUtils.isEmpty(url))
                    return;

                String ret = GPHttp.postLog(url, jdata);

                boolean success = false;

                try {
                    // A null or empty reply makes this throw, which leaves success false, so the
                    // log is cached.
                    JSONObject retObj = new JSONObject(ret);
                    int status = retObj.optInt("status", 0);
                    success = status == 1;

                }catch (Throwable e){
                    e.printStackTrace();
                }finally {
                    if (!success) {
                        AppLogCache.addCache(log);
                    }

                    sendings.remove(log.getLogId());
                }


            }
        });
    }


    private static final AtomicBoolean isSendingCache = new AtomicBoolean(false);

    public static void sendCacheLogs(HashMap<String, List<ILog>> logs){
        if (logs == null || logs.size() == 0)
            return;

        if (isSendingCache.get())
            return;

        // Counts the URL batches still running; the last one to finish clears isSendingCache.
        final AtomicInteger completeSize = new AtomicInteger(logs.size());

        for (final String url : logs.keySet()){
            final List<ILog> list = logs.get(url);

            ThreadPool.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    JSONArray datas = new JSONArray();

                    for (ILog log : list){
                        JSONObject logData = log.getSendData();
                        try{
                            // Adds the stored local time, in seconds, as "lt"; single sends
                            // through sendLog do not include it.
                            logData.put("lt", log.getLocalTime());
                        }catch (Exception e){

                        }
                        datas.put(logData);
                    }

                    JSONObject jdata = new JSONObject();
                    try {
                        jdata.put("datas", datas);
                    }catch (Exception e){

                    }


                    String ret = GPHttp.postLog(url, jdata);
                    boolean success = false;

                    try{
                        JSONObject retObj = new JSONObject(ret);
                        int status = retObj.optInt("status", 0);
                        success = status == 1;
                    }catch (Throwable e){
                        e.printStackTrace();
                    }finally {
                        // On failure the whole batch is written back. Because addCache keys
                        // entries by log id, adding one again replaces it rather than duplicating
                        // it.
                        if (!success)
                            for (ILog log:list){
                                AppLogCache.addCache(log);
                            }

                        if (completeSize.decrementAndGet() <= 0)
                            isSendingCache.set(false);
                    }

                }
            });
        }

    }


}
