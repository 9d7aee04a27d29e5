/*
 * Builds a WAV file by writing a 44-byte little-endian header and then copying the raw PCM bytes
 * after it; the header's sizes come from the PCM file's length. Also copies a file to a new path,
 * optionally deleting the source after a successful copy. Both methods report failure as false
 * rather than throwing.
 */
package com.fenrorex.intercom.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Wraps 16-bit mono PCM in a WAV header, and copies MP3 files into place.
 */
public class PcmToWav {

    /** Writes pcm as a 16-bit mono WAV file at dstPath. Returns false when it cannot. */
    public static boolean mergeFileToWAVFile(File pcm, String dstPath, int sampleRate) {
        // A missing source file or a null path gives false before any output file is created.
        if (pcm == null || !pcm.exists() || dstPath == null) return false;
        // The length is read once before copying and written into both size fields of the header.
        long dataLen = pcm.length();
        try (InputStream in = new FileInputStream(pcm); OutputStream out = new FileOutputStream(dstPath)) {
            // The channel count and bit depth are fixed at 1 and 16; only the sample rate comes
            // from the caller.
            out.write(header(dataLen, sampleRate, 1, 16));
            copy(in, out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Copies the MP3 file src to dst; with deleteSrc the source is removed afterwards. */
    public static boolean makeFileToMP3File(String src, String dst, boolean deleteSrc) {
        if (src == null || dst == null || !new File(src).exists()) return false;
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            copy(in, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // The source is deleted only when the copy finished without an exception.
        if (deleteSrc) new File(src).delete();
        return true;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Reads in 4096-byte chunks until read returns -1 at the end of the stream.
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    private static byte[] header(long dataLen, int sampleRate, int channels, int bits) {
        // For example, 16000 Hz, 1 channel and 16 bits give 16000 * 1 * 16 / 8 = 32000 bytes per
        // second.
        long byteRate = (long) sampleRate * channels * bits / 8;
        byte[] h = new byte[44];
        writeAscii(h, 0, "RIFF");
        // The RIFF size counts everything after its own 8 bytes: 44 - 8 = 36 header bytes plus the
        // data.
        writeInt(h, 4, dataLen + 36);
        writeAscii(h, 8, "WAVE");
        writeAscii(h, 12, "fmt ");
        // 16 is the size of the fmt chunk body, and format 1 on the next line marks uncompressed
        // PCM.
        writeInt(h, 16, 16);
        writeShort(h, 20, 1);
        writeShort(h, 22, channels);
        writeInt(h, 24, sampleRate);
        writeInt(h, 28, byteRate);
        // Block align is bytes per sample frame: 1 * 16 / 8 = 2 for mono 16-bit.
        writeShort(h, 32, channels * bits / 8);
        writeShort(h, 34, bits);
        writeAscii(h, 36, "data");
        writeInt(h, 40, dataLen);
        return h;
    }

    private static void writeAscii(byte[] h, int at, String s) {
        for (int i = 0; i < 4; i++) h[at + i] = (byte) s.charAt(i);
    }

    private static void writeInt(byte[] h, int at, long v) {
        // Writes the low four bytes, least significant first. For example, 1036 (0x40C) becomes
        // 0x0C, 0x04, 0x00, 0x00.
        for (int i = 0; i < 4; i++) h[at + i] = (byte) (v >> (8 * i));
    }

    private static void writeShort(byte[] h, int at, int v) {
        h[at] = (byte) v;
        h[at + 1] = (byte) (v >> 8);
    }
}
