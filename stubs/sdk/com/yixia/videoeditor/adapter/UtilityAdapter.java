// Stand-in for the Yixia editor's native com.yixia.videoeditor.adapter.UtilityAdapter (ffmpeg in a JNI library
// no registry serves): FFmpegRun writes the output file from its inputs (the concat protocol joins the files,
// any other command copies the first input, a file or an http address), so the next step finds the file it expects.
package com.yixia.videoeditor.adapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UtilityAdapter {
    private static boolean filterParser;

    public static void initFilterParser() {
        filterParser = true;
    }

    public static void freeFilterParser() {
        filterParser = false;
    }

    /** 100 when the parser is ready, -1 when it was never started. */
    public static int FilterParserAction(String settings, int action) {
        return filterParser ? 100 : -1;
    }

    public static int FFmpegRun(String settings, String command) {
        List<String> tokens = new ArrayList<>();
        Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(command);
        while (m.find()) {
            tokens.add(m.group(1) != null ? m.group(1) : m.group(2));
        }
        List<String> inputs = new ArrayList<>();
        for (int i = 0; i + 1 < tokens.size(); i++) {
            if ("-i".equals(tokens.get(i))) {
                inputs.add(tokens.get(i + 1));
            }
        }
        if (inputs.isEmpty() || tokens.size() < 2) {
            return 1;
        }
        String first = inputs.get(0);
        String[] sources = first.startsWith("concat:") ? first.substring(7).split("\\|") : new String[]{first};
        File out = new File(tokens.get(tokens.size() - 1));
        File tmp = new File(out.getPath() + ".part");
        try (OutputStream os = new FileOutputStream(tmp)) {
            byte[] buf = new byte[8192];
            for (String source : sources) {
                try (InputStream in = source.startsWith("http://") || source.startsWith("https://")
                        ? new URL(source).openStream() : new FileInputStream(source)) {
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            tmp.delete();
            return 1;
        }
        out.delete();
        return tmp.renameTo(out) ? 0 : 1;
    }
}
