// Stand-in for the SenseTime mobile SDK (com.sensetime.stmobile): face attribute detection (no model; fills an
// empty attribute per face).
package com.sensetime.stmobile;

import com.sensetime.stmobile.model.STMobile106;

public class STMobileFaceAttributeNative {
    private boolean created;

    public int createInstance(String modelPath) {
        created = true;
        return 0;
    }

    public int detect(byte[] image, int format, int width, int height, STMobile106[] faces, STFaceAttribute[] attributes) {
        if (!created || faces == null || attributes == null) {
            return -1;
        }
        for (int i = 0; i < faces.length && i < attributes.length; i++) {
            attributes[i] = new STFaceAttribute();
        }
        return 0;
    }

    public void destroyInstance() {
        created = false;
    }
}
