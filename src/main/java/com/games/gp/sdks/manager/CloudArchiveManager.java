/*
 * Loads one ICloudArchive implementation by class name through reflection and caches it. If
 * loading or instantiating fails, the exception is dropped, null is returned, and the next call
 * tries again.
 */
package com.games.gp.sdks.manager;

import com.games.gp.sdks.inf.ICloudArchive;

public class CloudArchiveManager {
    private static ICloudArchive mImpl = null;

    public synchronized static ICloudArchive getCloudArchive() {
        if (mImpl != null) {
            return mImpl;
        }
        try {
            Class<?> clz = Class.forName("com.games.gp.sdks.account.impl.CloudArchiveImpl");
            mImpl = (ICloudArchive) clz.newInstance();
        } catch (Exception e) {
        }
        return mImpl;
    }
}
