package com.ta.utdid2.storage;

import java.io.File;

/**
 * A folder on external storage holding one ExternalPreferences file per name.
 */
public class ExternalStore {

    private final File mDir;

    public ExternalStore(String dir) {
        mDir = new File(dir);
    }

    /**
     * The mode is kept for the SharedPreferences-like signature; every file is private to the
     * folder.
     */
    public ExternalPreferences getPrefs(String name, int mode) {
        if (!mDir.exists()) {
            mDir.mkdirs();
        }
        return new ExternalPreferences(new File(mDir, name));
    }
}
