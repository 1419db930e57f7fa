/*
 * download() is the only entry point. It returns true only when the whole body has reached the
 * target path. Every failure is logged and returned as false, never thrown.
 */
package com.games.gp.sdks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file on the calling thread into saveDir + fileName. The body goes to a temporary
 * file first and is renamed at the end, so a failed download leaves no partial file.
 */
public class SynFileDownloader {
    private String mFileName;
    private String mUrl;
    private String mSaveDir;

    public SynFileDownloader(String fileName, String url, String saveDir) {
        mFileName = fileName;
        mUrl = url;
        mSaveDir = saveDir;
    }

    public boolean download() {
        // saveDir is joined to fileName with no separator, so saveDir must end with one.
        File target = new File(mSaveDir + mFileName);
        File temp = null;
        HttpURLConnection conn = null;
        try {
            FileUtil.sureDirExists(mSaveDir);
            // The temp file is created in the target folder so that renameTo stays on one
            // filesystem. createTempFile needs a prefix of at least three characters, so a
            // one-character fileName fails here and returns false.
            temp = File.createTempFile(mFileName + ".", ".tmp", new File(mSaveDir));
            conn = (HttpURLConnection) new URL(mUrl).openConnection();
            // 15 s to connect and 30 s per read. A timeout throws and the method returns false.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            int code = conn.getResponseCode();
            // Any other status, including other 2xx codes, returns false.
            if (code != HttpURLConnection.HTTP_OK) {
                Logger.e("download " + mUrl + " failed, http " + code);
                return false;
            }
            // getContentLength gives -1 when the server sends no length, and then the size check
            // below is skipped.
            long expected = conn.getContentLength();
            long total = 0;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                    total += len;
                }
            } finally {
                out.close();
                in.close();
            }
            // Example: with a Content-Length of 10000 and 8192 bytes received, the download fails
            // here and the finally block deletes the temp file.
            if (expected >= 0 && total != expected) {
                Logger.e("download " + mUrl + " incomplete: " + total + " / " + expected);
                return false;
            }
            // The old file is removed first because File.renameTo is not guaranteed to replace an
            // existing file.
            if (target.exists()) {
                target.delete();
            }
            if (!temp.renameTo(target)) {
                Logger.e("download " + mUrl + " failed to rename " + temp);
                return false;
            }
            return true;
        } catch (Exception e) {
            Logger.printStackTrace(e);
            return false;
        } finally {
            // Runs on every path. After a successful rename the temp file no longer exists, so
            // only the leftovers of failures are deleted here.
            if (temp != null && temp.exists()) {
                temp.delete();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
