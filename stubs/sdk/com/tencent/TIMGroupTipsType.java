// Stand-in for the Tencent IM SDK (com.tencent.TIMGroupTipsType): kinds of group tips.
package com.tencent;

public enum TIMGroupTipsType {
    Join, Quit, ModifyGroupInfo
}
