// Stand-in for the maker's audio player (a device: the speaker). It reads the file or URL it is
// given, works out how long the audio lasts (AMR frames, WAV header, else 16 kbit/s), reports the
// start, stays "playing" for that long on its own thread and reports the end; stopPlay ends it
// early without a report. A file or URL that cannot be read is reported through onPlayerFailure.
package com.fenrorex.universal.player;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AACPlayer {
    public static final int ERROR_READ = 4001;

    private static final int[] AMR_NB_FRAME = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};
    private static final int[] AMR_WB_FRAME = {17, 23, 32, 36, 40, 46, 50, 58, 60, 5, 0, 0, 0, 0, 0, 0};

    private IPlayerCallback callback;
    private volatile boolean playing;
    private volatile Thread thread;

    public void setCallback(IPlayerCallback callback) {
        this.callback = callback;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Only the length of the audio is worked out and waited out here. Nothing is decoded or sent
     * to an audio output, unlike a real player, which plays the sound itself before it reports the
     * end.
     */
    public synchronized void playByFile(final int session, final String path) {
        stopPlay();
        playing = true;
        thread = new Thread("AACPlayer") {
            @Override
            public void run() {
                long ms;
                try {
                    ms = durationMs(read(path));
                } catch (IOException e) {
                    if (thread != this) {
                        return;
                    }
                    playing = false;
                    if (callback != null) {
                        callback.onPlayerFailure(session, ERROR_READ);
                    }
                    return;
                }
                if (!playing || thread != this) {
                    return;
                }
                if (callback != null) {
                    callback.onPlayerStarted(session);
                }
                try {
                    Thread.sleep(ms);
                } catch (InterruptedException e) {
                    return;
                }
                if (playing && thread == this) {
                    playing = false;
                    if (callback != null) {
                        callback.onPlayerFinished(session);
                    }
                }
            }
        };
        thread.start();
    }

    public synchronized void stopPlay() {
        playing = false;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    private static byte[] read(String path) throws IOException {
        if (path == null) {
            throw new IOException("no path");
        }
        InputStream in;
        if (path.startsWith("http://") || path.startsWith("https://")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
            if (connection.getResponseCode() != 200) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            in = connection.getInputStream();
        } else {
            in = new FileInputStream(new File(path));
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    static long durationMs(byte[] data) {
        String head = new String(data, 0, Math.min(data.length, 12), java.nio.charset.StandardCharsets.ISO_8859_1);
        if (head.startsWith("#!AMR-WB\n")) {
            return 20L * frames(data, 9, AMR_WB_FRAME);
        }
        if (head.startsWith("#!AMR\n")) {
            return 20L * frames(data, 6, AMR_NB_FRAME);
        }
        if (head.startsWith("RIFF") && data.length >= 44) {
            int byteRate = (data[28] & 0xff) | (data[29] & 0xff) << 8 | (data[30] & 0xff) << 16 | (data[31] & 0xff) << 24;
            if (byteRate > 0) {
                return (data.length - 44) * 1000L / byteRate;
            }
        }
        return data.length / 2L;
    }

    private static int frames(byte[] data, int pos, int[] sizes) {
        int count = 0;
        while (pos < data.length) {
            pos += 1 + sizes[(data[pos] >> 3) & 0x0f];
            count++;
        }
        return count;
    }
}
