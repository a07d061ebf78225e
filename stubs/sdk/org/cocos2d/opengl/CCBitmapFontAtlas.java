// Stand-in for cocos2d-android (org.cocos2d): a plain engine with no rendering (see nodes/CCDirector).
package org.cocos2d.opengl;

import org.cocos2d.nodes.CCNode;

/** A label in a bitmap font: keeps its string and font file. */
public class CCBitmapFontAtlas extends CCNode {
    private CharSequence string;
    private final String fntFile;

    protected CCBitmapFontAtlas(CharSequence string, String fntFile) {
        this.fntFile = fntFile;
        this.string = string;
        setAnchorPoint(0.5f, 0.5f);
    }

    public static CCBitmapFontAtlas bitmapFontAtlas(CharSequence string, String fntFile) {
        return new CCBitmapFontAtlas(string, fntFile);
    }

    public void setString(CharSequence s) {
        string = s;
    }

    public String getString() {
        return string == null ? null : string.toString();
    }
}
