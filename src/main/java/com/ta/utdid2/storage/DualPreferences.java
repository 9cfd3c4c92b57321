/*
 * Keeps one key-value namespace in two places: the app's private SharedPreferences and an
 * ExternalPreferences file in a named directory on external storage. The constructor checks the
 * storage state, opens the external copy when it can, and overwrites one side with the other based
 * on the "t" or "t2" timestamps. putString and remove create editors lazily and stage each change
 * on both sides. Nothing is persisted until commit, which stamps "t" outside merge mode and
 * flushes both editors. getString reads the local copy first and falls back to the external one.
 */
package com.ta.utdid2.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.ta.utdid2.common.util.StringUtils;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class DualPreferences {

    /**
     * 本地数据存储器，用于data/data/[package name]/shared_pref/目录
     */
    private SharedPreferences prefs;

    /**
     * 外存数据存储器，用于/sdcard/[name]/[namespace]
     */
    private ExternalPreferences externalPrefs;

    /**
     * 本地数据编辑器
     */
    private SharedPreferences.Editor prefsEditor;

    /**
     * 外存数据编辑器
     */
    private ExternalPreferences.PrefsEditor externalEditor;

    /**
     * 设置的命名空间
     */
    private String namespace;

    /**
     * 外存目录名
     */
    private String prefsName;

    /**
     * 标识外存是否可写，true表示可写，否则只读。
     */
    private boolean externalWritable;

    /**
     * 标识外存是否可读，true表示可读，否则不可读。
     */
    private boolean externalReadable;

    /**
     * 是否合并两个存储区
     */
    private boolean mergeMode;

    private boolean localFirst;

    /**
	 * 上下文
	 */
    private Context mContext;

    /**
     * Set as a side effect of openExternalStore; commit re-fetches the external prefs from it.
     */
    private ExternalStore externalStore;

	/**
	 * 外存可用时同步本地与外存两个存储区。
	 * 非合并模式：比较时间戳t，以较新的一方为准。
	 * 合并模式：比较时间戳t2决定同步方向。
	 */
    public DualPreferences(Context context, String name, String namespace, boolean localFirst, boolean mergeMode) {
        this.localFirst = localFirst;
        this.mergeMode = mergeMode;
        this.namespace = namespace;
        this.prefsName = name;
        this.mContext = context;

        // Both stay 0 when a store is missing, and the stamping step at the end treats that like
        // an empty store.
        long localLatestTime = 0;
        long externalLatestTime = 0;

        // 获取本地数据存储器
        if ( this.mContext != null ) {
            // The namespace names the SharedPreferences file; a null context leaves prefs null,
            // and every later local step is skipped.
            this.prefs = this.mContext.getSharedPreferences(namespace, Context.MODE_PRIVATE);
            localLatestTime = this.prefs.getLong("t", 0);
        }

        // 获取外存状态
        String state = null;
        try {
            state = Environment.getExternalStorageState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // MEDIA_MOUNTED gives read and write, MEDIA_MOUNTED_READ_ONLY gives read only, and an
        // empty or any other state gives neither. A failing state query leaves state null, so it
        // lands in the first branch.
        if ( StringUtils.isEmpty(state)) {
            this.externalWritable = false;
            this.externalReadable = false;
        } else if ( state.equals(Environment.MEDIA_MOUNTED) ) {
            this.externalWritable = true;
            this.externalReadable = true;
        } else if ( state.equals(Environment.MEDIA_MOUNTED_READ_ONLY) ) {
            this.externalReadable = true;
            this.externalWritable = false;
        } else {
            this.externalReadable = false;
            this.externalWritable = false;
        }

        // 获取外部存储
        if ( (this.externalReadable || this.externalWritable) && this.mContext != null && !StringUtils.isEmpty(name) ) {
            this.externalStore = openExternalStore(name);

            if ( this.externalStore != null ) {
                try {
                    this.externalPrefs = this.externalStore.getPrefs(namespace, Context.MODE_PRIVATE);
                    externalLatestTime = this.externalPrefs.getLong("t", 0);

                    // Outside merge mode the larger "t" wins, and the other side is cleared and
                    // overwritten; for example, local t 2000 against external t 1000 copies local
                    // to external. Ties, including two empty stores, also copy local to external.
                    if ( !this.mergeMode ) {
                        if (localLatestTime > externalLatestTime) {
                            copyToExternal(this.prefs, this.externalPrefs);
                            this.externalPrefs = this.externalStore.getPrefs(namespace, Context.MODE_PRIVATE);
                        } else if (localLatestTime < externalLatestTime) {
                            copyToLocal(this.externalPrefs, this.prefs);
                            this.prefs = this.mContext.getSharedPreferences(namespace, Context.MODE_PRIVATE);
                        } else {
                            if (localLatestTime == externalLatestTime) {
                                copyToExternal(this.prefs, this.externalPrefs);
                                this.externalPrefs = this.externalStore.getPrefs(namespace, Context.MODE_PRIVATE);
                            }
                        }
                    } else {
                        // In merge mode the "t2" stamps decide instead, and these variables now
                        // hold t2 values for the check after the try block.
                        localLatestTime = this.prefs.getLong("t2", 0);
                        externalLatestTime = this.externalPrefs.getLong("t2", 0);

                        // A side with a smaller nonzero t2 is copied over the other: local 1000
                        // against external 2000 copies local to external, and local 3000 against
                        // external 2000 copies external to local. A zero on one side makes the
                        // nonzero side the source, and equal stamps copy local to external.
                        if ( localLatestTime < externalLatestTime && localLatestTime > 0 ) {
                            copyToExternal(this.prefs, this.externalPrefs);
                            this.externalPrefs = this.externalStore.getPrefs(namespace, Context.MODE_PRIVATE);
                        } else if ( localLatestTime > externalLatestTime && externalLatestTime > 0 ) {
                            copyToLocal(this.externalPrefs, this.prefs);
                            this.prefs = this.mContext.getSharedPreferences(namespace, Context.MODE_PRIVATE);
                        } else if ( localLatestTime == 0 && externalLatestTime > 0 ) {
                            copyToLocal(this.externalPrefs, this.prefs);
                            this.prefs = this.mContext.getSharedPreferences(namespace, Context.MODE_PRIVATE);
                        } else if ( externalLatestTime == 0 && localLatestTime > 0 ) {
                            copyToExternal(this.prefs, this.externalPrefs);
                            this.externalPrefs = this.externalStore.getPrefs(namespace, Context.MODE_PRIVATE);
                        } else if ( localLatestTime == externalLatestTime ) {
                            copyToExternal(this.prefs, this.externalPrefs);
                            this.externalPrefs = this.externalStore.getPrefs(namespace, Context.MODE_PRIVATE);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }

        // Then "t2" is set to the current time on both sides. Outside merge mode this happens
        // whenever the compared values differ or are both zero; in merge mode it happens only when
        // both t2 were zero. For example, outside merge mode with no external store and local t 0,
        // only local gets a fresh t2.
        if ( localLatestTime != externalLatestTime || (localLatestTime==0&&externalLatestTime==0) ) {
            long currentTimeMillis = System.currentTimeMillis();
            if ( !this.mergeMode || (this.mergeMode && localLatestTime==0&&externalLatestTime==0) ) {
                if ( this.prefs != null ) {
                    SharedPreferences.Editor editorLocal = this.prefs.edit();
                    editorLocal.putLong("t2", currentTimeMillis);
                    editorLocal.commit();
                }

                // Failures on the external side are ignored, so the local stamp still stands.
                try {
                    if ( this.externalPrefs != null ) {
                        ExternalPreferences.PrefsEditor editorExternal = this.externalPrefs.edit();
                        editorExternal.putLong("t2", currentTimeMillis);
                        editorExternal.commit();
                    }
                } catch (Exception e) {}
            }
        }
    }

    private ExternalStore openExternalStore(String name) {
        File extDir = getExternalDir(name);
        if ( extDir != null ) {
            this.externalStore = new ExternalStore(extDir.getAbsolutePath());
            return this.externalStore;
        }
        return null;
    }

    /**
     * Joins the external storage root, a separator and the name; for example, root
     * /storage/emulated/0 and name abc give /storage/emulated/0/abc. Missing directories are
     * created, but the mkdirs result is not checked, so the File is returned even if creation
     * failed; null comes back only when the root is null.
     */
    private File getExternalDir(String prefsName) {
        File extStorageDir = Environment.getExternalStorageDirectory();
        File prefsDir = null;
        if ( extStorageDir != null ) {
            prefsDir = new File(String.format("%s%s%s", extStorageDir.getAbsolutePath(), File.separator, prefsName));
            if (prefsDir != null && !prefsDir.exists() ) {
                prefsDir.mkdirs();
            }
        }
        return prefsDir;
    }

    /**
     * Clears the external side, then copies every local String, Integer, Long, Float or Boolean
     * entry, timestamps included, so both sides end with the same "t". Other value types, such as
     * string sets, are not copied, and a failing commit is swallowed.
     */
    private void copyToExternal(SharedPreferences from, ExternalPreferences to) {
        if ( from != null && to != null ) {
            ExternalPreferences.PrefsEditor toEditor = to.edit();
            if ( toEditor != null ) {
                toEditor.clear();

                Map<String, Object> map = (Map<String, Object>)from.getAll();
                Iterator<Entry<String, Object>> iterator = map.entrySet().iterator();
                while (iterator.hasNext()) {
                    Entry<String, Object> entry = iterator.next();
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if ( value instanceof String ) {
                        toEditor.putString(key, (String) value);
                    } else if ( value instanceof Integer ) {
                        toEditor.putInt(key, (Integer) value);
                    } else if ( value instanceof Long ) {
                        toEditor.putLong(key, (Long) value);
                    } else if ( value instanceof Float ) {
                        toEditor.putFloat(key, (Float) value);
                    } else if ( value instanceof Boolean ) {
                        toEditor.putBoolean( key, (Boolean)value);
                    }
                }

                try {
                    toEditor.commit();
                } catch (Exception e) {}
            }
        }
    }

    /**
     * Same copy in the other direction, clearing the local prefs first; the boolean result of the
     * local commit is not checked here.
     */
    private void copyToLocal(ExternalPreferences from, SharedPreferences to) {
         if ( from != null && to != null ) {
             SharedPreferences.Editor toEditor = to.edit();
             if ( toEditor != null ) {
                 toEditor.clear();

                 Map<String, Object> map = (Map<String, Object>)from.getAll();
                 Iterator<Entry<String, Object>> iterator = map.entrySet().iterator();
                 while (iterator.hasNext()) {
                     Entry<String, Object> entry = iterator.next();
                     String key = entry.getKey();
                     Object value = entry.getValue();
                     if ( value instanceof String ) {
                         toEditor.putString(key, (String) value);
                     } else if ( value instanceof Integer ) {
                         toEditor.putInt(key, (Integer) value);
                     } else if ( value instanceof Long ) {
                         toEditor.putLong(key, (Long) value);
                     } else if ( value instanceof Float ) {
                         toEditor.putFloat(key, (Float) value);
                     } else if ( value instanceof Boolean ) {
                         toEditor.putBoolean( key, (Boolean)value);
                     }
                 }

                toEditor.commit();
             }
         }
    }

    /**
     * Each editor is created once and reused, since commit never clears them, and the external
     * editor is made only when storage was writable at construction. Ends with syncExternal, which
     * may commit staged changes.
     */
    private void prepareEditors() {
        if ( this.prefsEditor == null && this.prefs != null ) {
            this.prefsEditor = this.prefs.edit();
        }

        if ( this.externalWritable && this.externalEditor == null && this.externalPrefs != null ) {
            this.externalEditor = this.externalPrefs.edit();
        }

        syncExternal();
    }

    /**
     * Returns whether the external prefs report ready. When they do not, commit runs at once,
     * flushing whatever is already staged on both editors, and false is returned. Without external
     * prefs it does nothing and returns false.
     */
    private boolean syncExternal() {
        boolean ret = false;
        if ( this.externalPrefs != null  ) {
            ret = this.externalPrefs.isReady();
            if (!ret) {
                commit();
            }
        }
        return ret;
    }


    /**
     * 提交缓存
     *
     * <p>只有通过调用该函数，缓存数据才会真正被持久化。
     *
     * @return 返回布尔值，commit()函数返回成功，true；否则为false
     */
    public boolean commit() {
        boolean ret = true;
        long currentTimeMillis = System.currentTimeMillis();

        // Outside merge mode every commit stamps "t" with the current time, which the constructor
        // compares against the external copy.
        if ( this.prefsEditor != null ) {
            if ( !this.mergeMode && this.prefs != null ) {
                this.prefsEditor.putLong("t", currentTimeMillis);
            }
            boolean result = this.prefsEditor.commit();
            if ( !result ) {
                ret = false;
            }
        }

        // The local prefs are fetched again after the write.
        if ( this.prefs != null && this.mContext != null ) {
            this.prefs = this.mContext.getSharedPreferences(this.namespace, Context.MODE_PRIVATE);
        }

        String state = null;
        try {
            state = Environment.getExternalStorageState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On a mounted card with no external prefs yet, the store is opened now and filled from
        // local. In merge mode the direction is reversed, and the local data just committed is
        // replaced by the external copy.
        if (!StringUtils.isEmpty(state)) {
            if ( state.equals(Environment.MEDIA_MOUNTED)) {
                if ( this.externalPrefs == null ) {
                    ExternalStore store = openExternalStore(this.prefsName);
                    if ( store != null ) {
                        this.externalPrefs = store.getPrefs(this.namespace, Context.MODE_PRIVATE);
                        if ( !this.mergeMode ) {
                            copyToExternal(this.prefs, this.externalPrefs);
                        } else {
                            copyToLocal(this.externalPrefs, this.prefs);
                        }
                        // This editor is made without checking externalWritable, so later puts
                        // reach the external store.
                        this.externalEditor = this.externalPrefs.edit();
                    }
                } else {
                    // A false result or an exception from the external commit makes the method
                    // return false; the local commit stands.
                    try {
                        if ( this.externalEditor != null ) {
                            boolean commitResForExternal = this.externalEditor.commit();
                            if ( !commitResForExternal ) {
                                ret = false;
                            }
                        }
                    } catch (Exception e) {
                        ret = false;
                    }
                }
            }

            // After a mounted state, or a read-only state with external prefs already open, the
            // external prefs are re-fetched from the last opened store.
            if ( state.equals(Environment.MEDIA_MOUNTED) || (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY) && this.externalPrefs != null) ) {
                try {
                    if ( this.externalStore != null ) {
                        this.externalPrefs = this.externalStore.getPrefs(this.namespace, Context.MODE_PRIVATE);
                    }
                } catch (Exception e) {}
            }
        }

        return ret;
    }

    /**
     * 返回指定的key所对应的存储对象的值，String类型，若对应值并非是String类型，则会抛出ClassCastException异常。
     */
    public String getString(String key) {
        // Returns the local value when it is non-empty, otherwise the external value, and the
        // empty string when neither has the key; an empty local string therefore falls through to
        // external.
        String ret = "";
        // May trigger commit as a side effect when the external prefs are not ready.
        syncExternal();

        if (this.prefs != null) {
            ret = this.prefs.getString(key, "");
            if (!StringUtils.isEmpty(ret)) {
                return ret;
            }
        }

        if (this.externalPrefs != null) {
            ret = this.externalPrefs.getString(key, "");
        }

        return ret;
    }

    /**
     * 将数据存储到key，value键值对中，提交后将持久化到本地存储区和外存存储区。
     */
    public void putString(String key, String value) {
        // Empty keys and "t" are ignored, which keeps the commit timestamp out of callers' hands;
        // "t2" is not guarded. The change stays staged until commit.
        if (!StringUtils.isEmpty(key) && !key.equals("t")) {
            prepareEditors();

            if (this.prefsEditor != null) {
                this.prefsEditor.putString(key, value);
            }

            if (this.externalEditor != null) {
                this.externalEditor.putString(key, value);
            }
        }
    }

    /**
     * 删除key，value为指定的键值对
     */
    public void remove(String key) {
        // Same guard as putString; the removal is staged on both editors and persists only after
        // commit.
        if (!StringUtils.isEmpty(key) && !key.equals("t")) {
            prepareEditors();

            if (this.prefsEditor != null) {
                this.prefsEditor.remove(key);
            }

            if (this.externalEditor != null) {
                this.externalEditor.remove(key);
            }
        }
    }
}
