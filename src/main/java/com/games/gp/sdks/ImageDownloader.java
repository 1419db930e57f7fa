/*
 * Resolves image URLs to bitmaps cached on disk, downloading synchronously through
 * SynFileDownloader when a file is missing or won't decode. Each URL maps to a file named by
 * FileUtil.getFileNameFromDownloadUrl inside a directory from Constants (app icons, ad pictures or
 * config). That directory is created if absent before each lookup. The get methods download on the
 * calling thread, while the one-argument downloadFile starts its own thread. The path and has
 * methods only check whether the cached file exists.
 */
package com.games.gp.sdks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class ImageDownloader {
    public ImageDownloader(Context context) {
    }

    /**
     * Works like getPic but never fetches a file that isn't cached yet; only a cached file that
     * fails to decode is deleted and downloaded again. Returns null for a URL without a dot, an
     * uncached file or any exception.
     */
    public Bitmap getPicWithoutDownload(String oldUrl) {
        try {
            // A URL with no dot at all yields null; a null URL throws here and is caught, which
            // also gives null.
            if (!oldUrl.contains(".")) {
                return null;
            }

            String url = oldUrl;
            // The http-to-https upgrade happens before the file name is derived, so the cache name
            // comes from the https form.
            if (url.startsWith("http:")) {
                url = url.replace("http:", "https:");
            }

            String savePath = Sysgetter.getPath(Constants.getAppIconPath());
            FileUtil.sureDirExists(savePath);
            String fileName = FileUtil.getFileNameFromDownloadUrl(url);

            // This is plain concatenation, so the file lands inside savePath only if that string
            // ends in a separator.
            String filePath = savePath + fileName;
            File file = new File(filePath);
            if (file.exists()) {
                Bitmap bp = BitmapFactory.decodeFile(filePath);
                // A file that exists but decodes to null is deleted and downloaded again, and the
                // second decode's result is returned as is, even if it is null.
                if (bp == null) {
                    file.delete();
                    SynFileDownloader mSynFileDownloader = new SynFileDownloader(
                            fileName, url, savePath);
                    mSynFileDownloader.download();
                    return BitmapFactory.decodeFile(filePath);
                } else {
                    return bp;
                }

            }

        } catch (Exception ex) {
            Logger.printStackTrace(ex);
        }
        return null;
    }

    /**
     * Returns the cached bitmap, downloading when the file is missing or undecodable; the download
     * is synchronous, so this call blocks until SynFileDownloader returns.
     */
    public Bitmap getPic(String oldUrl) {
        try {
            if (!oldUrl.contains(".")) {
                return null;
            }

            String url = oldUrl;
            if (url.startsWith("http:")) {
                url = url.replace("http:", "https:");
            }

            String savePath = Sysgetter.getPath(Constants.getAppIconPath());
            FileUtil.sureDirExists(savePath);
            String fileName = FileUtil.getFileNameFromDownloadUrl(url);

            String filePath = savePath + fileName;
            File file = new File(filePath);
            if (file.exists()) {
                Bitmap bp = BitmapFactory.decodeFile(filePath);
                if (bp == null) {
                    file.delete();
                    SynFileDownloader mSynFileDownloader = new SynFileDownloader(fileName, url, savePath);
                    mSynFileDownloader.download();
                    // The download's outcome shows only through the decode below, which returns
                    // null when no readable file was written.
                    Logger.i("download1 " + url + " success");
                    return BitmapFactory.decodeFile(filePath);
                } else {
                    return bp;
                }
            } else {
                // sf is the directory, used only for the log line.
                File sf = new File(savePath);
                SynFileDownloader mSynFileDownloader = new SynFileDownloader(fileName, url, savePath);
                mSynFileDownloader.download();
                Logger.i("download2 " + url + " success " + sf.exists() + ", " + sf.getAbsolutePath());
                return BitmapFactory.decodeFile(filePath);
            }

        } catch (Exception ex) {
            Logger.printStackTrace(ex);
        }
        return null;
    }

    /**
     * Existence check only: it neither decodes nor downloads, and the name comes from oldUrl
     * exactly as given.
     */
    public boolean hasPic(String oldUrl) {
        try {
            String savePath = Sysgetter.getPath(Constants.getAppIconPath());
            FileUtil.sureDirExists(savePath);
            String fileName = FileUtil.getFileNameFromDownloadUrl(oldUrl);

            String filePath = savePath + fileName;
            File file = new File(filePath);
            if (file.exists()) {
                return true;
            }

            return false;
        } catch (Exception ex) {
            Logger.printStackTrace(ex);
        }

        return false;
    }

    /**
     * Returns the full cached path, or an empty string when the file is absent or an exception
     * occurs.
     */
    public String getPicPath(String oldUrl) {
        try {
            String savePath = Sysgetter.getPath(Constants.getAppIconPath());
            FileUtil.sureDirExists(savePath);
            String fileName = FileUtil.getFileNameFromDownloadUrl(oldUrl);

            String filePath = savePath + fileName;
            File file = new File(filePath);
            if (file.exists()) {
                return filePath;
            }

            return "";
        } catch (Exception ex) {
            Logger.printStackTrace(ex);
        }

        return "";

    }

    /**
     * Same lookup as getPicPath, but in the ad-picture directory.
     */
    public String getAdPicPath(String oldUrl) {
        try {
            String savePath = Sysgetter.getPath(Constants.getAdPicPath());
            FileUtil.sureDirExists(savePath);
            String fileName = FileUtil.getFileNameFromDownloadUrl(oldUrl);

            String filePath = savePath + fileName;
            File file = new File(filePath);
            if (file.exists()) {
                return filePath;
            }

            return "";
        } catch (Exception ex) {
            Logger.printStackTrace(ex);
        }

        return "";

    }

    /**
     * Unlike getPic, this skips the dot check, and both a missing file and one just deleted as
     * undecodable fall through to the single download below.
     */
    public Bitmap getAdPic(String oldUrl) {
        try {
            String appPath = Constants.getAdPicPath();
            String url = oldUrl;
            if (url.startsWith("http:")) {
                url = url.replace("http:", "https:");
            }

            String savePath = Sysgetter.getPath(appPath);
            FileUtil.sureDirExists(savePath);

            String fileName = FileUtil.getFileNameFromDownloadUrl(url);

            String filePath = savePath + fileName;
            File file = new File(filePath);
            if (file.exists()) {
                Bitmap bp = BitmapFactory.decodeFile(filePath);
                if (bp == null) {
                    file.delete();
                } else {
                    return bp;
                }

            }

            SynFileDownloader mSynFileDownloader = new SynFileDownloader(fileName, url, savePath);
            mSynFileDownloader.download();
            return BitmapFactory.decodeFile(filePath);
        } catch (Exception ex) {
            Logger.printStackTrace(ex);
        }
        return null;
    }

    /**
     * A file that exists but cannot be decoded is deleted, so a later call sees it as missing;
     * null is returned in that case.
     */
    public Bitmap getLocalPic(String filePath) {
        try {
            File file = new File(filePath);
            if (file.exists()) {
                Bitmap bp = BitmapFactory.decodeFile(filePath);
                if (bp == null) {
                    file.delete();
                } else {
                    return bp;
                }

            }
        } catch (Exception ex) {
            Logger.printStackTrace(ex);
        }

        return null;
    }

    /**
     * Checks the config directory, which is where the one-argument downloadFile writes.
     */
    public boolean isHasFile(String oldUrl) {
        try {
            String savePath = Sysgetter.getPath(Constants.getConfigPath());
            FileUtil.sureDirExists(savePath);
            String fileName = FileUtil.getFileNameFromDownloadUrl(oldUrl);

            String filePath = savePath + fileName;
            File file = new File(filePath);
            if (file.exists()) {
                return true;
            }

            return false;
        } catch (Exception ex) {
            Logger.printStackTrace(ex);
        }
        return false;
    }

    /**
     * Returns at once and the download runs on a new thread; this catch only sees failures to
     * start that thread, not errors inside run.
     */
    public void downloadFile(final String oldUrl) {
        try {
            new Thread() {
                public void run() {
                    String savePath = Sysgetter.getPath(Constants.getConfigPath());
                    FileUtil.sureDirExists(savePath);
                    String fileName = FileUtil.getFileNameFromDownloadUrl(oldUrl);
                    SynFileDownloader mSynFileDownloader = new SynFileDownloader(fileName, oldUrl, savePath);
                    mSynFileDownloader.download();
                };
            }.start();

        } catch (Exception ex) {
            Logger.printStackTrace(ex);
        }

    }

    /**
     * Blocking variant that writes into a directory chosen by the caller; the file name is
     * appended to path directly.
     */
    public void downloadFile(final String path, final String oldUrl) {
        try {
            FileUtil.sureDirExists(path);
            String fileName = FileUtil.getFileNameFromDownloadUrl(oldUrl);
            SynFileDownloader mSynFileDownloader = new SynFileDownloader(fileName, oldUrl, path);
            mSynFileDownloader.download();
        } catch (Exception ex) {
            Logger.printStackTrace(ex);
        }

    }

    /**
     * Deletes from the ad-picture directory only; there is no try block, so exceptions from the
     * helpers reach the caller.
     */
    public void delPic(String oldUrl) {
        String savePath = Sysgetter.getPath(Constants.getAdPicPath());
        FileUtil.sureDirExists(savePath);
        String fileName = FileUtil.getFileNameFromDownloadUrl(oldUrl);

        String filePath = savePath + fileName;
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }

    }
}
