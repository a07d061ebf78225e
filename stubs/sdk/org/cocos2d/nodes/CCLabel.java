// Stand-in for cocos2d-android (org.cocos2d): a plain engine with no rendering (see nodes/CCDirector).
package org.cocos2d.nodes;

/** A text label: keeps its string, font and size. */
public class CCLabel extends CCSprite {
    private CharSequence string;
    private final String fontName;
    private final float fontSize;

    protected CCLabel(CharSequence string, String fontName, float fontSize) {
        super((CCSpriteFrame) null);
        this.fontName = fontName;
        this.fontSize = fontSize;
        setString(string);
    }

    public static CCLabel makeLabel(String string, String fontName, float fontSize) {
        return new CCLabel(string, fontName, fontSize);
    }

    public void setString(CharSequence s) {
        string = s;
        setContentSize(org.cocos2d.types.CGSize.make(s == null ? 0 : s.length() * fontSize * 0.6f, fontSize));
    }

    public String getString() {
        return string == null ? null : string.toString();
    }

}
