// Stand-in for the Tencent IM SDK (com.tencent.TIMSNSSystemType): kinds of friend-system tips.
package com.tencent;

public enum TIMSNSSystemType {
    TIM_SNS_SYSTEM_ADD_FRIEND, TIM_SNS_SYSTEM_DEL_FRIEND
}
