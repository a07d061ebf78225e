// Stand-in for the SenseTime mobile SDK (com.sensetime.stmobile): a tracked face and its expression flags
// (face_action: 2 blink, 4 mouth open, 32 brow raise, combined by OR).
package com.sensetime.stmobile.model;

public class STMobileFaceAction {
    public STMobile106 face;
    public int face_action;

    public STMobileFaceAction() {
    }

    /** A face with head pose (degrees) and expression flags, as the tracker hands it on. */
    public STMobileFaceAction(float yaw, float pitch, float roll, int faceAction) {
        this.face = new STMobile106(new android.graphics.Rect(), 1f, new android.graphics.PointF[0], yaw, pitch, roll, 0f, 0);
        this.face_action = faceAction;
    }
}
