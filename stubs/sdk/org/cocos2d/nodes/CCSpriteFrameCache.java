// Stand-in for cocos2d-android (org.cocos2d): a plain engine with no rendering (see nodes/CCDirector).
package org.cocos2d.nodes;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2d.types.CGRect;
import org.cocos2d.utils.PlistParser;

/** Sprite frames by name, read from sprite-sheet plists ("frames": name -> frame/textureRect or x,y,width,height). */
public class CCSpriteFrameCache {
    private static CCSpriteFrameCache shared;
    private final Map<String, CCSpriteFrame> frames = new ConcurrentHashMap<String, CCSpriteFrame>();
    private static final Pattern NUMBERS = Pattern.compile("-?[0-9.]+");

    public static synchronized CCSpriteFrameCache sharedSpriteFrameCache() {
        if (shared == null) {
            shared = new CCSpriteFrameCache();
        }
        return shared;
    }

    public static synchronized void purgeSharedSpriteFrameCache() {
        if (shared != null) {
            shared.frames.clear();
        }
        shared = null;
    }

    /** plist: an absolute file path, else a path in the app's assets. */
    @SuppressWarnings("unchecked")
    public void addSpriteFrames(String plist) {
        HashMap<String, Object> dict = PlistParser.parse(plist);
        if (dict == null) {
            return;
        }
        Object fr = dict.get("frames");
        if (!(fr instanceof Map)) {
            return;
        }
        for (Map.Entry<String, Object> e : ((Map<String, Object>) fr).entrySet()) {
            if (!(e.getValue() instanceof Map)) {
                continue;
            }
            Map<String, Object> f = (Map<String, Object>) e.getValue();
            CGRect rect;
            Object r = f.get("frame") != null ? f.get("frame") : f.get("textureRect");
            if (r != null) {
                float[] n = numbers(r.toString());
                rect = CGRect.make(n[0], n[1], n[2], n[3]);
            } else {
                rect = CGRect.make(num(f.get("x")), num(f.get("y")), num(f.get("width")), num(f.get("height")));
            }
            frames.put(e.getKey(), new CCSpriteFrame(e.getKey(), rect));
        }
    }

    private static float num(Object o) {
        return o == null ? 0 : Float.parseFloat(o.toString());
    }

    private static float[] numbers(String s) {
        float[] n = new float[4];
        Matcher m = NUMBERS.matcher(s);
        for (int i = 0; i < 4 && m.find(); i++) {
            n[i] = Float.parseFloat(m.group());
        }
        return n;
    }


    /** null for an unknown name. */
    public CCSpriteFrame getSpriteFrame(String name) {
        return name == null ? null : frames.get(name);
    }
}
