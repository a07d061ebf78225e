/*
 * Decides whether a tracked face is doing the action that a game model asks for, using the face
 * action code and the head's pitch, yaw and roll. One overload serves MoleInfo with three
 * direction cases. The other serves PaoPaoModel with forty-five cases, which either compare the
 * action code alone, test angles alone, or need both. Private predicates compare the angles
 * against fixed thresholds of 20, 15 or, for the mole game, 12. Every method is static and keeps
 * no state, so callers can pass any action at any time.
 */
package com.belvilor.android.demo.game.tool;

import com.sensetime.stmobile.model.STMobileFaceAction;
import com.belvilor.android.demo.game.model.MoleInfo;
import com.belvilor.android.demo.game.model.PaoPaoModel;

public class FaceTypeUtil {

    //检测人脸动作
    public static boolean calculateActionType(STMobileFaceAction faceAction, MoleInfo mModel) {
        // The result starts false and only a matching case sets it, so a null action, an unknown
        // type and angles within the thresholds all give false. A non-null action must carry a
        // face, because face is read without a check.
        boolean isOpen = false;
        if (faceAction != null) {
            int expression = faceAction.face_action;
            float pitch = faceAction.face.getPitch();
            float roll = faceAction.face.getRoll();
            float yaw = faceAction.face.getYaw();
            switch (mModel.faceActionType) {
                case 1:
                    // The test passes on a left roll past -15, or on a left yaw past -20 while
                    // roll is not past 15 to the right. Roll -5 with yaw -25 gives true; roll 20
                    // with yaw -25 gives false, because the right tilt vetoes the turn.
                    if (isLeftCocked(roll) || (isLeftFace(yaw) && !isRightCocked(roll))) {
                        isOpen = true;
                    }
                    break;
                case 2:
                    // This uses isMoleDown's lower threshold of 12 rather than isDown's 20, so a
                    // pitch of 15 counts here but would not count for the bubble game.
                    if (isMoleDown(pitch)) {
                        isOpen = true;
                    }
                    break;
                case 3:
                    // This mirrors case 1: a right roll past 15 passes, or a right yaw past 20
                    // passes unless roll is below -15.
                    if (isRightCocked(roll) || (isRightFace(yaw) && !isLeftCocked(roll))) {
                        isOpen = true;
                    }
                    break;
            }
        }
        return isOpen;
    }

    //检测人脸动作
    public static boolean calculateActionType(STMobileFaceAction faceAction, PaoPaoModel mModel) {
        // A null action returns false at once, before the face is read.
        if (faceAction == null) {
            return false;
        }
        int expression = faceAction.face_action;
        float pitch = faceAction.face.getPitch();
        float roll = faceAction.face.getRoll();
        float yaw = faceAction.face.getYaw();
        // Each case returns true as soon as its test passes, and a failed test breaks out to the
        // final false. Cases 1 and 2 share one test, and so do 15 and 16.
        switch (mModel.faceActionType) {
            case 1:
            case 2:
                // The code is compared with ==, so only that exact face_action value passes.
                if (expression == 2) {
                    return true;
                }
                break;
            case 3:
                if (expression == 32) {
                    return true;
                }
                break;
            case 4:
                if (expression == 4) {
                    return true;
                }
                break;
            case 5:
                if (isUp(pitch)) {
                    return true;
                }
                break;
            case 6:
                if (isDown(pitch)) {
                    return true;
                }
                break;
            case 7:
                if (isLeftFace(yaw)) {
                    return true;
                }
                break;
            case 8:
                if (isRightFace(yaw)) {
                    return true;
                }
                break;
            case 9:
                if (isLeftCocked(roll)) {
                    return true;
                }
                break;
            case 10:
                if (isRightCocked(roll)) {
                    return true;
                }
                break;
            case 11:
                if (isLeftUp(roll, yaw)) {
                    return true;
                }
                break;
            case 12:
                if (isLeftDown(yaw, roll, pitch)) {
                    return true;
                }
                break;
            case 13:
                if (isRightUp(roll, yaw)) {
                    return true;
                }
                break;
            case 14:
                if (isRightDown(yaw, roll, pitch)) {
                    return true;
                }
                break;
            case 15:
            case 16:
                if (expression == 6) {
                    return true;
                }
                break;
            case 17:
                // Cases 17 to 25 need code 2 plus a direction, 26 to 32 need code 32, 33 to 39
                // need code 4, and 40 to 45 need code 6, each with the named angle test.
                if (expression == 2 && isDown(pitch)) {
                    return true;
                }
                break;
            case 18:
                if (expression == 2 && isLeftFace(yaw)) {
                    return true;
                }
                break;
            case 19:
                if (expression == 2 && isRightFace(yaw)) {
                    return true;
                }
                break;
            case 20:
                if (expression == 2 && isLeftCocked(roll)) {
                    return true;
                }
                break;
            case 21:
                if (expression == 2 && isRightCocked(roll)) {
                    return true;
                }
                break;
            case 22:
                if (expression == 2 && isLeftUp(roll, yaw)) {
                    return true;
                }
                break;
            case 23:
                if (expression == 2 && isLeftDown(yaw, roll, pitch)) {
                    return true;
                }
                break;
            case 24:
                if (expression == 2 && isRightUp(roll, yaw)) {
                    return true;
                }
                break;
            case 25:
                if (expression == 2 && isRightDown(yaw, roll, pitch)) {
                    return true;
                }
                break;
            case 26:
                if (expression == 32 && isDown(pitch)) {
                    return true;
                }
                break;
            case 27:
                if (expression == 32 && isLeftFace(yaw)) {
                    return true;
                }
                break;
            case 28:
                if (expression == 32 && isRightFace(yaw)) {
                    return true;
                }
                break;
            case 29:
                if (expression == 32 && isLeftCocked(roll)) {
                    return true;
                }
                break;
            case 30:
                if (expression == 32 && isRightCocked(roll)) {
                    return true;
                }
                break;
            case 31:
                if (expression == 32 && isLeftDown(yaw, roll, pitch)) {
                    return true;
                }
                break;
            case 32:
                if (expression == 32 && isRightDown(yaw, roll, pitch)) {
                    return true;
                }
                break;
            case 33:
                if (expression == 4 && isUp(pitch)) {
                    return true;
                }
                break;
            case 34:
                if (expression == 4 && isLeftFace(yaw)) {
                    return true;
                }
                break;
            case 35:
                if (expression == 4 && isRightFace(yaw)) {
                    return true;
                }
                break;
            case 36:
                if (expression == 4 && isLeftUp(roll, yaw)) {
                    return true;
                }
                break;
            case 37:
                if (expression == 4 && isRightUp(roll, yaw)) {
                    return true;
                }
                break;
            case 38:
                if (expression == 4 && isLeftCocked(roll)) {
                    return true;
                }
                break;
            case 39:
                if (expression == 4 && isRightCocked(roll)) {
                    return true;
                }
                break;
            case 40:
                if (expression == 6 && isLeftFace(yaw)) {
                    return true;
                }
                break;
            case 41:
                if (expression == 6 && isLeftUp(roll, yaw)) {
                    return true;
                }
                break;
            case 42:
                if (expression == 6 && isLeftCocked(roll)) {
                    return true;
                }
                break;
            case 43:
                if (expression == 6 && isRightFace(yaw)) {
                    return true;
                }
                break;
            case 44:
                if (expression == 6 && isRightUp(roll, yaw)) {
                    return true;
                }
                break;
            case 45:
                if (expression == 6 && isRightCocked(roll)) {
                    return true;
                }
                break;
        }
        // Any type outside 1 to 45 also falls through to here.
        return false;
    }

    /**
     * Up means a pitch below -20 and down means a pitch above 20, so anything between the two
     * counts as neither.
     */
    private static boolean isUp(float pitch) {
        return pitch < -20;
    }

    private static boolean isDown(float pitch) {
        return pitch > 20;
    }

    /**
     * Only the mole game uses this threshold of 12.
     */
    private static boolean isMoleDown(float pitch) {
        return pitch > 12;
    }

    private static boolean isLeftFace(float yaw) {
        return yaw < -20;
    }

    private static boolean isRightFace(float yaw) {
        return yaw > 20;
    }

    private static boolean isLeftCocked(float roll) {
        return roll < -15;
    }

    private static boolean isRightCocked(float roll) {
        return roll > 15;
    }

    //左上
    private static boolean isLeftUp(float roll, float yaw) {
        // This takes (roll, yaw) while the Down helpers take (yaw, roll, pitch), so argument order
        // matters. It needs roll above 15 and yaw below -15: roll 20 with yaw -20 gives true, and
        // roll -20 gives false.
        return roll > 15 && yaw < -15;
    }

    //左下
    private static boolean isLeftDown(float yaw, float roll, float pitch) {
        // Yaw must be below -15, plus either pitch above 15 or roll below -15. Yaw -20 with pitch
        // 18 and roll 0 gives true.
        return yaw < -15 && (pitch > 15 || roll < -15);
    }

    //右上
    private static boolean isRightUp(float roll, float yaw) {
        // Yaw must be above 15 and roll below -15; this is the roll sign opposite to isLeftUp.
        return yaw > 15 && roll < -15;
    }

    //右下
    private static boolean isRightDown(float yaw, float roll, float pitch) {
        // Yaw must be above 15, plus either pitch above 15 or roll above 15.
        return yaw > 15 && (pitch > 15 || roll > 15);
    }


}
