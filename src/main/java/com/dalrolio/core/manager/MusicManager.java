/*
 * Lazily created singleton whose only state is the Activity from registerContext; each
 * registration overwrites the previous one.
 */
package com.dalrolio.core.manager;

import android.app.Activity;

/**
 * 音乐音效管理
 */
public class MusicManager {

    private static MusicManager instance = null;
    private Activity context;

    private MusicManager() {
    }

    public static MusicManager getInstance() {
        if (instance == null) {
            instance = new MusicManager();
        }
        return instance;
    }

    public void registerContext(Activity _context) {
        context = _context;
    }
}
