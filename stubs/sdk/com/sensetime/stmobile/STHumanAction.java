// Stand-in for the SenseTime mobile SDK (com.sensetime.stmobile): the result of one human-action detection.
package com.sensetime.stmobile;

import com.sensetime.stmobile.model.STMobile106;
import com.sensetime.stmobile.model.STMobileFaceAction;

public class STHumanAction {
    public STMobileFaceAction[] faces;

    public STHumanAction() {
    }

    public STHumanAction(STMobileFaceAction[] faces) {
        this.faces = faces;
    }

    public STMobile106[] getMobileFaces() {
        if (faces == null) {
            return null;
        }
        STMobile106[] result = new STMobile106[faces.length];
        for (int i = 0; i < faces.length; i++) {
            result[i] = faces[i].face;
        }
        return result;
    }

    public void replaceMobile106(STMobile106[] mobileFaces) {
        if (faces == null || mobileFaces == null) {
            return;
        }
        for (int i = 0; i < faces.length && i < mobileFaces.length; i++) {
            if (mobileFaces[i] != null) {
                faces[i].face = mobileFaces[i];
            }
        }
    }
}
