/*
 * Serializable record of a video filter's type, resource id, name and id.
 */
package com.belvilor.android.demo.content;

import java.io.Serializable;

public class VideoFilter implements Serializable{
    public int type ;
    public int resId;
    public String name;
    public String id;
}
