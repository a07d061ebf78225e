// Stand-in for the Tencent QAL SDK log (com.tencent.qalsdk.util.QLog): only the level setting.
package com.tencent.qalsdk.util;

public class QLog {
    private static int outputLevel;

    public static void setOutputLogLevel(int level) {
        outputLevel = level;
    }
}
