// Stand-in for cocos2d-android (org.cocos2d): a plain engine with no rendering (see nodes/CCDirector).
package org.cocos2d.layers;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGSize;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** A TMX tile map read from the app's assets: its size and object groups (no tiles are drawn). */
public class CCTMXTiledMap extends CCNode {
    private final ArrayList<CCTMXObjectGroup> objectGroups = new ArrayList<CCTMXObjectGroup>();

    protected CCTMXTiledMap(String tmxFile) {
        InputStream in = null;
        try {
            in = CCDirector.theApp.getAssets().open(tmxFile);
            XmlPullParser p = Xml.newPullParser();
            p.setInput(in, "UTF-8");
            CCTMXObjectGroup group = null;
            while (p.next() != XmlPullParser.END_DOCUMENT) {
                if (p.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("map".equals(p.getName())) {
                    setContentSize(CGSize.make(attr(p, "width") * attr(p, "tilewidth"), attr(p, "height") * attr(p, "tileheight")));
                } else if ("objectgroup".equals(p.getName())) {
                    group = new CCTMXObjectGroup();
                    group.groupName = p.getAttributeValue(null, "name");
                    objectGroups.add(group);
                } else if ("object".equals(p.getName()) && group != null) {
                    HashMap<String, String> object = new HashMap<String, String>();
                    for (int i = 0; i < p.getAttributeCount(); i++) {
                        object.put(p.getAttributeName(i), p.getAttributeValue(i));
                    }
                    group.objects.add(object);
                }
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("tmx " + tmxFile, e);
        } catch (XmlPullParserException e) {
            throw new IllegalArgumentException("tmx " + tmxFile, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static float attr(XmlPullParser p, String name) {
        String v = p.getAttributeValue(null, name);
        return v == null ? 0 : Float.parseFloat(v);
    }

    public static CCTMXTiledMap tiledMap(String tmxFile) {
        return new CCTMXTiledMap(tmxFile);
    }

    public CCTMXObjectGroup objectGroupNamed(String name) {
        for (CCTMXObjectGroup g : objectGroups) {
            if (name.equals(g.groupName)) {
                return g;
            }
        }
        return null;
    }
}
