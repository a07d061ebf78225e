package unnamed;

import com.yixia.videoeditor.adapter.UtilityAdapter;

/**
 * Builds one ffmpeg command line piece by piece and runs it through the recorder's ffmpeg.
 */
public class FfmpegCommand {
    private final StringBuilder command = new StringBuilder("ffmpeg");

    public FfmpegCommand append(String args) {
        command.append(' ').append(args);
        return this;
    }

    public FfmpegCommand add(String args) {
        return append(args);
    }

    public FfmpegCommand add(String format, Object... args) {
        return append(String.format(format, args));
    }

    public FfmpegCommand addInput(String input) {
        return append(input);
    }

    /** True when ffmpeg ran through and wrote its output. */
    public boolean execute() {
        LogUtil.debug(command.toString());
        return UtilityAdapter.FFmpegRun("", command.toString()) == 0;
    }
}
