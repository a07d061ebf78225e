// Stand-in for the SenseTime mobile SDK (com.sensetime.stmobile): attributes of one face.
package com.sensetime.stmobile;

public class STFaceAttribute {
    public int age;
    public int gender;
}
