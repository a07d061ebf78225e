// Stand-in for the Yixia recorder SDK's com.yixia.camera.model.MediaObject (no registry serves it): the parts
// recorded into one output directory, with their files; a take's times run on the elapsed-time clock.
package com.yixia.camera.model;

import android.os.SystemClock;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaObject {
    private final List<MediaPart> parts = new ArrayList<>();
    private final String outputDirectory;

    public MediaObject(String outputDirectory) {
        this.outputDirectory = outputDirectory;
    }

    public MediaPart buildMediaPart() {
        MediaPart part = new MediaPart();
        part.index = parts.isEmpty() ? 0 : parts.get(parts.size() - 1).index + 1;
        part.mediaPath = outputDirectory + File.separator + part.index + ".ts";
        part.speed = 1f;
        part.startTime = SystemClock.elapsedRealtime();
        parts.add(part);
        return part;
    }

    public int getDuration() {
        int duration = 0;
        for (MediaPart part : parts) {
            duration += part.getDuration();
        }
        return duration;
    }

    public List<MediaPart> getMediaParts() {
        return parts;
    }

    public MediaPart getPart(int index) {
        return index >= 0 && index < parts.size() ? parts.get(index) : null;
    }

    public MediaPart getCurrentPart() {
        return parts.isEmpty() ? null : parts.get(parts.size() - 1);
    }

    public void removePart(MediaPart part, boolean deleteFile) {
        parts.remove(part);
        if (deleteFile && part.mediaPath != null) {
            new File(part.mediaPath).delete();
        }
    }

    /** Drops what a theme pass left in the output directory. */
    public void cleanTheme() {
        new File(outputDirectory, "theme.mp4").delete();
    }

    public void delete() {
        for (MediaPart part : new ArrayList<>(parts)) {
            removePart(part, true);
        }
    }

    public static class MediaPart {
        public boolean remove;
        public float speed = 1f;
        public String mediaPath;
        public int index;
        public int videoStartTime;
        public int videoEndTime;
        public long startTime;
        public long endTime;
        public boolean recording;

        public int getDuration() {
            long end = endTime > 0 ? endTime : (recording ? SystemClock.elapsedRealtime() : startTime);
            return (int) Math.max(0, end - startTime);
        }

        public int getShootDuration() {
            return videoEndTime > videoStartTime ? videoEndTime - videoStartTime : getDuration();
        }
    }
}
