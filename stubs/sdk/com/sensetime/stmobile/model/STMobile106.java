// Stand-in for the SenseTime mobile SDK (com.sensetime.stmobile): one tracked face (106 points, head pose).
package com.sensetime.stmobile.model;

import android.graphics.PointF;
import android.graphics.Rect;

public class STMobile106 {
    private Rect rect;
    private float score;
    private PointF[] points_array;
    private float yaw;
    private float pitch;
    private float roll;
    private float eye_dist;
    private int ID;

    public STMobile106(Rect rect, float score, PointF[] points, float yaw, float pitch, float roll, float eye_dist, int id) {
        this.rect = rect;
        this.score = score;
        this.points_array = points;
        this.yaw = yaw;
        this.pitch = pitch;
        this.roll = roll;
        this.eye_dist = eye_dist;
        this.ID = id;
    }

    public Rect getRect() { return rect; }
    public float getScore() { return score; }
    public PointF[] getPoints_array() { return points_array; }
    public float getYaw() { return yaw; }
    public float getPitch() { return pitch; }
    public float getRoll() { return roll; }
    public float getEye_dist() { return eye_dist; }
    public int getID() { return ID; }
}
