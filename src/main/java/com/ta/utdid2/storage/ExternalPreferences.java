package com.ta.utdid2.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Key-value pairs kept in one file on external storage. The map is serialised as a whole, so
 * String, Integer, Long, Float and Boolean values keep their types across a reload.
 */
public class ExternalPreferences {

    private final File mFile;
    private final HashMap<String, Object> mMap = new HashMap<>();

    ExternalPreferences(File file) {
        mFile = file;
        if (mFile.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(mFile))) {
                mMap.putAll((Map<String, Object>) in.readObject());
            } catch (Exception e) {
                // An unreadable file reads as empty; the next commit rewrites it.
            }
        }
    }

    /**
     * Ready once the file exists on disk.
     */
    public boolean isReady() {
        return mFile.exists();
    }

    public synchronized Map<String, ?> getAll() {
        return new HashMap<>(mMap);
    }

    public synchronized String getString(String key, String defValue) {
        Object value = mMap.get(key);
        return value instanceof String ? (String) value : defValue;
    }

    public synchronized long getLong(String key, long defValue) {
        Object value = mMap.get(key);
        return value instanceof Long ? (Long) value : defValue;
    }

    public PrefsEditor edit() {
        return new PrefsEditor();
    }

    public class PrefsEditor {

        private final HashMap<String, Object> mChanges = new HashMap<>();
        private boolean mClear = false;

        public PrefsEditor putString(String key, String value) {
            return put(key, value);
        }

        public PrefsEditor putInt(String key, int value) {
            return put(key, value);
        }

        public PrefsEditor putLong(String key, long value) {
            return put(key, value);
        }

        public PrefsEditor putFloat(String key, float value) {
            return put(key, value);
        }

        public PrefsEditor putBoolean(String key, boolean value) {
            return put(key, value);
        }

        /**
         * A removal is kept as the editor itself standing in for the value.
         */
        public PrefsEditor remove(String key) {
            return put(key, this);
        }

        public synchronized PrefsEditor clear() {
            mClear = true;
            return this;
        }

        private synchronized PrefsEditor put(String key, Object value) {
            mChanges.put(key, value);
            return this;
        }

        /**
         * Applies the edits (a clear first) and writes the whole map; true when written.
         */
        public boolean commit() {
            synchronized (ExternalPreferences.this) {
                synchronized (this) {
                    if (mClear) {
                        mMap.clear();
                        mClear = false;
                    }
                    for (Map.Entry<String, Object> entry : mChanges.entrySet()) {
                        if (entry.getValue() == this || entry.getValue() == null) {
                            mMap.remove(entry.getKey());
                        } else {
                            mMap.put(entry.getKey(), entry.getValue());
                        }
                    }
                    mChanges.clear();
                }
                try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(mFile))) {
                    out.writeObject(mMap);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
        }
    }
}
