// Video cloud SDK stand-in: the SDK's entry point, which only names the download folder.
package com.easefun.polyvsdk;

import java.io.File;

public class PolyvSDKClient {
    private static final PolyvSDKClient INSTANCE = new PolyvSDKClient();

    public static PolyvSDKClient getInstance() {
        return INSTANCE;
    }

    /** The folder downloads are written to: polyvdownload in the temp folder (the app cache on a device). */
    public File getDownloadDir() {
        File dir = new File(System.getProperty("java.io.tmpdir"), "polyvdownload");
        dir.mkdirs();
        return dir;
    }
}
