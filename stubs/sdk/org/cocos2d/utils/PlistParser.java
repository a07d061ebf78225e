// Stand-in for cocos2d-android (org.cocos2d): a plain engine with no rendering (see nodes/CCDirector).
package org.cocos2d.utils;

import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.nodes.CCDirector;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** Reads an XML property list: dict -> HashMap, array -> ArrayList, string, integer, real, true/false. */
public class PlistParser {

    /** path: an absolute file path, else a path in the app's assets. null when it can't be read. */
    @SuppressWarnings("unchecked")
    public static HashMap<String, Object> parse(String path) {
        InputStream in = null;
        try {
            if (path.startsWith("/")) {
                in = new FileInputStream(new File(path));
            } else {
                in = CCDirector.theApp.getAssets().open(path);
            }
            XmlPullParser p = Xml.newPullParser();
            p.setInput(in, "UTF-8");
            while (p.next() != XmlPullParser.END_DOCUMENT) {
                if (p.getEventType() == XmlPullParser.START_TAG && !"plist".equals(p.getName())) {
                    Object root = readValue(p);
                    return root instanceof HashMap ? (HashMap<String, Object>) root : null;
                }
            }
            return null;
        } catch (IOException e) {
            android.util.Log.w("cocos2d", "plist " + path + ": " + e);
            return null;
        } catch (XmlPullParserException e) {
            android.util.Log.w("cocos2d", "plist " + path + ": " + e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** The parser stands on a value's start tag; returns with it on the matching end tag. */
    private static Object readValue(XmlPullParser p) throws IOException, XmlPullParserException {
        String tag = p.getName();
        if ("dict".equals(tag)) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            String key = null;
            while (p.next() != XmlPullParser.END_TAG || !"dict".equals(p.getName())) {
                if (p.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("key".equals(p.getName())) {
                    key = p.nextText();
                } else {
                    map.put(key, readValue(p));
                }
            }
            return map;
        } else if ("array".equals(tag)) {
            ArrayList<Object> list = new ArrayList<Object>();
            while (p.next() != XmlPullParser.END_TAG || !"array".equals(p.getName())) {
                if (p.getEventType() == XmlPullParser.START_TAG) {
                    list.add(readValue(p));
                }
            }
            return list;
        } else if ("true".equals(tag) || "false".equals(tag)) {
            p.next();
            return "true".equals(tag);
        } else if ("integer".equals(tag)) {
            return Long.parseLong(p.nextText().trim());
        } else if ("real".equals(tag)) {
            return Double.parseDouble(p.nextText().trim());
        }
        return p.nextText();
    }
}
