// Stand-in for cocos2d-android (org.cocos2d): a plain engine with no rendering (see nodes/CCDirector).
package org.cocos2d.nodes;

import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccBlendFunc;

/** A node showing one sprite frame; nothing is drawn, the frame and its size are kept. */
public class CCSprite extends CCNode {
    private CCSpriteFrame displayFrame;
    private ccBlendFunc blendFunc;
    private int opacity = 255;

    /** An image file: an absolute path, else a path in the app's assets. Its size comes from the file. */
    public CCSprite(String filename) {
        this(frameFromFile(filename));
    }

    /** A frame of a sheet; a null frame (unknown name) leaves the sprite empty. */
    public CCSprite(CCSpriteFrame frame) {
        setAnchorPoint(0.5f, 0.5f);
        setDisplayFrame(frame);
    }

    public static CCSprite sprite(String filename) {
        return new CCSprite(filename);
    }

    public static CCSprite sprite(CCSpriteFrame frame) {
        return new CCSprite(frame);
    }

    static CCSpriteFrame frameFromFile(String filename) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        InputStream in = null;
        try {
            if (filename.startsWith("/")) {
                in = new FileInputStream(new File(filename));
            } else if (CCDirector.theApp != null) {
                in = CCDirector.theApp.getAssets().open(filename);
            }
            if (in != null) {
                BitmapFactory.decodeStream(in, null, o);
            }
        } catch (IOException e) {
            android.util.Log.w("cocos2d", "no image " + filename);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return new CCSpriteFrame(filename, CGRect.make(0, 0, Math.max(o.outWidth, 0), Math.max(o.outHeight, 0)));
    }

    public void setDisplayFrame(CCSpriteFrame frame) {
        displayFrame = frame;
        if (frame != null) {
            setContentSize(frame.getRect().size);
        }
    }

    public CCSpriteFrame displayedFrame() {
        return displayFrame;
    }

    public void setBlendFunc(ccBlendFunc f) {
        blendFunc = f;
    }

    public void setOpacity(int o) {
        opacity = o;
    }

    public int getOpacity() {
        return opacity;
    }
}
