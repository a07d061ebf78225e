// Stand-in for the Tencent IM SDK (com.tencent.TIMMessageListener): new messages; true stops the chain.
package com.tencent;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
