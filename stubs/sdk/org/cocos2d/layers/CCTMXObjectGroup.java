// Stand-in for cocos2d-android (org.cocos2d): a plain engine with no rendering (see nodes/CCDirector).
package org.cocos2d.layers;

import java.util.ArrayList;
import java.util.HashMap;

/** An object group of a TMX map: each object's attributes (x, y, name, ...). */
public class CCTMXObjectGroup {
    public String groupName;
    public ArrayList<HashMap<String, String>> objects = new ArrayList<HashMap<String, String>>();
}
