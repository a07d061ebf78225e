// Stand-in for the cocos2d-android sound engine working on file paths (org.cocos2d.sound): silent. It keeps what
// was preloaded and played (the music track, whether it loops or is paused, the last effect); missing files are
// no error.
package org.cocos2d.sound;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class SoundEngineFile {
    private static final SoundEngineFile shared = new SoundEngineFile();
    private final Set<String> preloaded = new HashSet<String>();
    private String sound;
    private boolean soundLoop;
    private boolean soundPlaying;
    private String lastEffect;
    private int effectsPlayed;

    public static SoundEngineFile sharedEngine() {
        return shared;
    }

    public synchronized void preloadEffect(String path) {
        preloaded.add(path);
    }

    public synchronized void preloadSound(Context context, String path) {
        preloaded.add(path);
    }

    public synchronized void playEffect(Context context, String path) {
        lastEffect = path;
        effectsPlayed++;
    }

    public synchronized void playSound(Context context, String path, boolean loop) {
        sound = path;
        soundLoop = loop;
        soundPlaying = true;
    }

    public synchronized void pauseSound() {
        soundPlaying = false;
    }

}
