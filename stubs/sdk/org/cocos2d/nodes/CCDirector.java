// Stand-in for cocos2d-android (org.cocos2d): a plain engine with no rendering. The director keeps the scene
// stack (a change takes effect on the next frame: the old scene exits, the new one enters) and runs a frame
// loop on the main thread (a Handler every animation interval) that ticks the scheduler and the action manager.
package org.cocos2d.nodes;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import org.cocos2d.actions.CCActionManager;
import org.cocos2d.actions.CCScheduler;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class CCDirector {
    public static Activity theApp;
    private static final CCDirector shared = new CCDirector();

    private final ArrayList<CCScene> scenesStack = new ArrayList<CCScene>();
    private CCScene runningScene;
    private CCScene nextScene;
    private boolean sendCleanupToScene;
    private View openGLView;
    private final CGSize screenSize = CGSize.make(0, 0);
    private final CGSize winSize = CGSize.make(0, 0);
    private double animationInterval = 1.0 / 60;
    private boolean displayFPS;
    private boolean paused;
    private boolean animating;
    private long lastUpdate;
    private Handler handler;
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!animating) {
                return;
            }
            mainLoop();
            if (animating) {
                handler.postDelayed(this, Math.max(1, (long) (animationInterval * 1000)));
            }
        }
    };

    public static CCDirector sharedDirector() {
        return shared;
    }

    /** A new view starts a new run: the scenes shown in the previous view are ended. */
    public boolean attachInView(View view) {
        if (openGLView != null && openGLView != view) {
            end();
        }
        openGLView = view;
        return true;
    }

    public void setScreenSize(float width, float height) {
        screenSize.width = width;
        screenSize.height = height;
        winSize.width = width;
        winSize.height = height;
    }

    /** The design size set by setScreenSize, else the attached view's size. */
    public void initScreenSize() {
        if (screenSize.width == 0 && openGLView != null) {
            winSize.width = openGLView.getWidth();
            winSize.height = openGLView.getHeight();
        }
    }

    public CGSize winSize() {
        return CGSize.make(winSize.width, winSize.height);
    }

    public void setAnimationInterval(double interval) {
        animationInterval = interval;
    }

    public void setDisplayFPS(boolean display) {
        displayFPS = display;
    }

    public void runWithScene(CCScene scene) {
        pushScene(scene);
        startAnimation();
    }

    public void pushScene(CCScene scene) {
        sendCleanupToScene = false;
        scenesStack.add(scene);
        nextScene = scene;
        startAnimation();
    }

    public void replaceScene(CCScene scene) {
        if (scenesStack.isEmpty()) {
            runWithScene(scene);
            return;
        }
        sendCleanupToScene = true;
        scenesStack.set(scenesStack.size() - 1, scene);
        nextScene = scene;
        startAnimation();
    }

    public void popScene() {
        if (scenesStack.isEmpty()) {
            return;
        }
        scenesStack.remove(scenesStack.size() - 1);
        if (scenesStack.isEmpty()) {
            end();
        } else {
            sendCleanupToScene = true;
            nextScene = scenesStack.get(scenesStack.size() - 1);
            startAnimation();
        }
    }

    /** Leaves the running scene, drops the scene stack and stops the loop. */
    public void end() {
        if (runningScene != null && runningScene.isRunning()) {
            runningScene.onExit();
        }
        if (runningScene != null) {
            runningScene.cleanup();
        }
        for (CCScene scene : scenesStack) {
            scene.cleanup();
        }
        runningScene = null;
        nextScene = null;
        scenesStack.clear();
        stopAnimation();
        CCSpriteFrameCache.purgeSharedSpriteFrameCache();
    }

    /** The scene in play; a scene change asked for shows here from the next frame on. */
    public CCScene getRunningScene() {
        return runningScene;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        if (paused) {
            paused = false;
            lastUpdate = SystemClock.uptimeMillis();
        }
        startAnimation();
    }

    public void onPause() {
        pause();
    }

    public void onResume() {
        resume();
    }

    private void startAnimation() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        if (!animating) {
            lastUpdate = SystemClock.uptimeMillis();
        }
        animating = true;
        handler.removeCallbacks(frame);
        handler.post(frame);
    }

    private void stopAnimation() {
        animating = false;
        if (handler != null) {
            handler.removeCallbacks(frame);
        }
    }

    /** One frame: the time since the last frame goes to the scheduler and the actions, then a pending scene change. */
    private void mainLoop() {
        long now = SystemClock.uptimeMillis();
        float dt = Math.max(0, (now - lastUpdate) / 1000f);
        lastUpdate = now;
        if (!paused) {
            CCScheduler.sharedScheduler().tick(dt);
            CCActionManager.sharedManager().tick(dt);
        }
        if (nextScene != null) {
            setNextScene();
        }
    }

    private void setNextScene() {
        CCScene next = nextScene;
        nextScene = null;
        if (runningScene != null && runningScene != next) {
            runningScene.onExit();
            if (sendCleanupToScene) {
                runningScene.cleanup();
            }
        }
        sendCleanupToScene = false;
        if (runningScene != next) {
            runningScene = next;
            runningScene.onEnter();
        }
    }

    /** A touch on the GL view (view pixels): a lifted finger activates the menu item under it in the running scene. */
    public boolean onTouchEvent(MotionEvent event) {
        if (runningScene == null || openGLView == null || event.getAction() != MotionEvent.ACTION_UP) {
            return runningScene != null;
        }
        CGPoint p = convertToGL(event.getX(), event.getY());
        CCMenuItem item = findItem(runningScene, p);
        if (item != null) {
            item.activate();
        }
        return true;
    }

    public CGPoint convertToGL(float viewX, float viewY) {
        float w = openGLView.getWidth() == 0 ? winSize.width : openGLView.getWidth();
        float h = openGLView.getHeight() == 0 ? winSize.height : openGLView.getHeight();
        return CGPoint.make(viewX * winSize.width / w, (h - viewY) * winSize.height / h);
    }

    private static CCMenuItem findItem(CCNode node, CGPoint world) {
        if (!node.getVisible() || node.getChildren() == null) {
            return null;
        }
        ArrayList<CCNode> children = new ArrayList<CCNode>(node.getChildren());
        for (int i = children.size() - 1; i >= 0; i--) {
            CCNode c = children.get(i);
            if (node instanceof CCMenu && c instanceof CCMenuItem && c.getVisible()) {
                CGPoint local = node.convertToNodeSpace(world.x, world.y);
                if (CGRect.containsPoint(c.getBoundingBox(), local)) {
                    return (CCMenuItem) c;
                }
            }
            CCMenuItem found = findItem(c, world);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
