/*
 * Lazily created singleton holding the registered Activity, which is used to look up container
 * views, and the current scene, which changeScene swaps while destroying the old one.
 */
package com.dalrolio.core.manager;

import android.app.Activity;
import android.widget.FrameLayout;

import com.dalrolio.core.scene.AbstractScene;

/**
 * 场景管理：持有当前Activity与当前场景
 */
public class SceneManager {

    private static SceneManager instance = null;
    private Activity context;
    private AbstractScene currentScene;

    private SceneManager() {
    }

    public static SceneManager getInstance() {
        if (instance == null) {
            instance = new SceneManager();
        }
        return instance;
    }

    public void registerContext(Activity _context) {
        context = _context;
    }

    /**
     * 当前布局中的场景容器
     */
    public FrameLayout getFramelayout(int id) {
        // Returns null when no view has this id, and throws ClassCastException when that view is
        // not a FrameLayout.
        return (FrameLayout) context.findViewById(id);
    }

    /**
     * 切换到新场景，释放旧场景
     */
    public void changeScene(AbstractScene scene) {
        // Passing the current scene again skips destroy, so the current scene is never destroyed;
        // on the first call there is nothing to destroy and the scene is just stored.
        if (currentScene != null && currentScene != scene) {
            currentScene.destroy();
        }
        currentScene = scene;
    }
}
