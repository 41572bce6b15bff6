/*
 * Lazily created singleton that only stores the Activity passed to registerContext; a later call
 * replaces it, and nothing else here uses it.
 */
package com.dalrolio.core.manager;

import android.app.Activity;

/**
 * 消息管理
 */
public class MessageManager {

    private static MessageManager instance = null;
    private Activity context;

    private MessageManager() {
    }

    public static MessageManager getInstance() {
        if (instance == null) {
            instance = new MessageManager();
        }
        return instance;
    }

    public void registerContext(Activity _context) {
        context = _context;
    }
}
