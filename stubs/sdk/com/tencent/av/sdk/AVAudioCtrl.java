// Stand-in for the Tencent AV SDK (com.tencent.av.sdk.AVAudioCtrl): only the audio frame type.
package com.tencent.av.sdk;

import java.nio.ByteBuffer;

public class AVAudioCtrl {
    public static class AudioFrameWithByteBuffer {
        public ByteBuffer buffer;
        public int dataLen;
        public int sampleRate;
        public int channelNum;
    }
}
