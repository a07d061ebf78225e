package unnamed;

import com.tencent.av.sdk.AVAudioCtrl;

/**
 * 音频数据回调
 */
public interface AudioFrameCallback {
    void onAudioFrame(AVAudioCtrl.AudioFrameWithByteBuffer frame);
}
