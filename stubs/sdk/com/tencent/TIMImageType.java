// Stand-in for the Tencent IM SDK (com.tencent.TIMImageType): sizes of a sent picture.
package com.tencent;

public enum TIMImageType {
    Original, Thumb, Large
}
