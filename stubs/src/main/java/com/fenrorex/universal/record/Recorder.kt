// Stand-in for the maker's microphone recorder (a device). Between startRecord and stopRecord it
// delivers 16 kHz mono 16-bit PCM in 20 ms frames, in real time on its own thread, to the callback;
// the "microphone" hears a generated signal (a 440 Hz tone whose loudness rises and falls).
package com.fenrorex.universal.record

object Recorder {
    const val SAMPLE_RATE = 16000
    const val FRAME_MS = 20

    private var callback: IRecordCallback? = null
    private var thread: Thread? = null

    @Volatile
    var isRecording = false
        private set

    fun setCallback(callback: IRecordCallback?) {
        this.callback = callback
    }

    @Synchronized
    fun startRecord() {
        if (isRecording) return
        isRecording = true
        val t = object : Thread("Recorder") {
            override fun run() {
                callback?.onStarted()
                val samples = SAMPLE_RATE * FRAME_MS / 1000
                var n = 0L
                val start = System.nanoTime()
                var frame = 0L
                while (isRecording && thread === this) {
                    val buffer = ByteArray(samples * 2)
                    for (i in 0 until samples) {
                        val t = n++.toDouble() / SAMPLE_RATE
                        val level = 0.5 + 0.4 * Math.sin(2 * Math.PI * 2 * t)
                        val v = (level * 12000 * Math.sin(2 * Math.PI * 440 * t)).toInt()
                        buffer[2 * i] = (v and 0xff).toByte()
                        buffer[2 * i + 1] = ((v shr 8) and 0xff).toByte()
                    }
                    callback?.onAudio(buffer)
                    frame++
                    val wait = start / 1000000 + frame * FRAME_MS - System.nanoTime() / 1000000
                    if (wait > 0) {
                        try {
                            sleep(wait)
                        } catch (e: InterruptedException) {
                            break
                        }
                    }
                }
                callback?.onFinish()
            }
        }
        thread = t
        t.start()
    }

    @Synchronized
    fun stopRecord() {
        isRecording = false
        thread = null
    }
}
