// Stand-in for cocos2d-android (org.cocos2d): the sound engine, silent (it only keeps whether music plays).
package org.cocos2d.sound;

public class SoundEngine {
    private static final SoundEngine shared = new SoundEngine();
    private boolean soundPaused;

    public static SoundEngine sharedEngine() {
        return shared;
    }

    public void pauseSound() {
        soundPaused = true;
    }

}
