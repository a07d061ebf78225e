// Stand-in for the SenseTime mobile SDK (com.sensetime.stmobile): the face tracker. No model and no image
// analysis: detection hands on the face actions last fed through feed(), as a camera in front of a face would.
package com.sensetime.stmobile;

import com.sensetime.stmobile.model.STMobileFaceAction;

public class STMobileHumanActionNative {
    private static volatile STMobileFaceAction[] input;
    private boolean created;
    private final java.util.HashMap<Integer, Float> params = new java.util.HashMap<Integer, Float>();

    /** The input "camera": the faces in front of it now (none when called with no argument or null). */
    public static void feed(STMobileFaceAction... faces) {
        input = faces == null || (faces.length == 1 && faces[0] == null) ? null : faces;
    }

    public int createInstance(String modelPath, int config) {
        created = true;
        return 0;
    }

    public int setParam(int type, float value) {
        params.put(type, value);
        return 0;
    }

    public STHumanAction humanActionDetect(byte[] image, int format, int detectConfig, int rotate, int width, int height) {
        if (!created) {
            return null;
        }
        STMobileFaceAction[] faces = input == null ? new STMobileFaceAction[0] : input;
        STMobileFaceAction[] copy = new STMobileFaceAction[faces.length];
        for (int i = 0; i < faces.length; i++) {
            copy[i] = new STMobileFaceAction();
            copy[i].face = faces[i].face;
            copy[i].face_action = faces[i].face_action;
        }
        return new STHumanAction(copy);
    }

    public void destroyInstance() {
        created = false;
    }
}
