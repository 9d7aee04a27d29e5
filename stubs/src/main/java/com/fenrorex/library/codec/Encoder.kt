// Stand-in for the maker's audio encoder library (PCM to AMR). It writes a real AMR-shaped file:
// the "#!AMR\n" header, then one frame per 20 ms of the PCM it is given (a mode header byte and a
// payload made from the frame's loudness in as many bands as the mode has bytes). No speech codec
// runs: the file has AMR's layout and length, not AMR's sound.
package com.fenrorex.library.codec

import android.content.Context
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

class Encoder private constructor(private val context: Context?, private val format: Int) {

    interface Callback {
        fun onError(code: Int)
    }

    companion object {
        val AUDIO_FORMAT_AMR = 1
        val SAMPLE_RATE_16K = 16000
        val CHANNEL_ONE = 1
        val AUDIO_QUALITY_LOW = 0
        val ERROR_FORMAT = 3001
        val ERROR_FILE = 3002

        /** AMR-NB payload bytes per mode (4.75 ... 12.2 kbit/s). */
        private val PAYLOAD = intArrayOf(12, 13, 15, 17, 19, 20, 26, 31)

        fun build(context: Context?, format: Int): Encoder = Encoder(context, format)
    }

    private var sampleRate = SAMPLE_RATE_16K
    private var channel = CHANNEL_ONE
    private var brate = AUDIO_QUALITY_LOW
    private var path: String? = null
    private var callback: Callback? = null
    private var out: OutputStream? = null
    private val pending = java.io.ByteArrayOutputStream()

    fun sampleRate(rate: Int): Encoder { sampleRate = rate; return this }

    fun channel(channel: Int): Encoder { this.channel = channel; return this }

    fun brate(brate: Int): Encoder { this.brate = brate; return this }

    fun fileSavePath(path: String?): Encoder { this.path = path; return this }

    fun callback(callback: Callback?): Encoder { this.callback = callback; return this }

    /** Opens the file and writes the header; 0 when ready. */
    @Synchronized
    fun start(): Int {
        if (format != AUDIO_FORMAT_AMR) {
            callback?.onError(ERROR_FORMAT)
            return ERROR_FORMAT
        }
        return try {
            val file = File(path!!)
            file.parentFile?.mkdirs()
            out = FileOutputStream(file).also { it.write("#!AMR\n".toByteArray(Charsets.ISO_8859_1)) }
            pending.reset()
            0
        } catch (e: Exception) {
            callback?.onError(ERROR_FILE)
            ERROR_FILE
        }
    }

    @Synchronized
    fun putAudio(pcm: ByteArray?) {
        if (out == null || pcm == null) return
        pending.write(pcm)
        val frameBytes = frameBytes()
        val data = pending.toByteArray()
        var pos = 0
        while (data.size - pos >= frameBytes) {
            writeFrame(data, pos, frameBytes)
            pos += frameBytes
        }
        pending.reset()
        pending.write(data, pos, data.size - pos)
    }

    /** Writes what is left as a last frame and closes the file. */
    @Synchronized
    fun stop() {
        val o = out ?: return
        val data = pending.toByteArray()
        if (data.isNotEmpty()) writeFrame(data, 0, data.size)
        pending.reset()
        try {
            o.close()
        } catch (e: IOException) {
            callback?.onError(ERROR_FILE)
        }
        out = null
    }

    fun destroy() {
        stop()
    }

    private fun frameBytes(): Int = sampleRate / 50 * 2 * Math.max(channel, 1)

    private fun writeFrame(data: ByteArray, from: Int, length: Int) {
        val mode = if (brate == AUDIO_QUALITY_LOW) 0 else 7
        val payload = ByteArray(PAYLOAD[mode])
        val samples = length / 2
        for (band in payload.indices) {
            val s0 = samples * band / payload.size
            val s1 = Math.max(s0 + 1, samples * (band + 1) / payload.size)
            var sum = 0L
            var i = s0
            while (i < s1 && i < samples) {
                val v = (data[from + 2 * i].toInt() and 0xff) or (data[from + 2 * i + 1].toInt() shl 8)
                sum += Math.abs(v.toShort().toInt())
                i++
            }
            payload[band] = (sum / Math.max(1, s1 - s0) shr 7).coerceAtMost(255).toByte()
        }
        try {
            out?.write((mode shl 3) or 0x04)
            out?.write(payload)
        } catch (e: IOException) {
            callback?.onError(ERROR_FILE)
        }
    }
}
