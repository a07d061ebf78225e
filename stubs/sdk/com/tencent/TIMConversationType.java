// Stand-in for the Tencent IM SDK (com.tencent.TIMConversationType): conversation kinds.
package com.tencent;

public enum TIMConversationType {
    C2C, Group
}
