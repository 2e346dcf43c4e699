package jalronia.audio

import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.util.Log
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONException

/**
 * 录音器
 * 1、负责录制原始PCM数据流并回调
 * 2、负责控制PCM录制启动和暂停
 */
class AudioRecorder {
    companion object {
        private const val TAG = "AudioRecorder"
        //采样率
        private const val SAMPLE_RATE = 16000
        //声道控制
        private const val CHANNELS = AudioFormat.CHANNEL_IN_MONO
        //采样位数
        private const val PCM_ENCODING = AudioFormat.ENCODING_PCM_16BIT
        /**
         * At 16000 Hz mono 16-bit the stream is 32000 bytes per second. A full chunk of 5120 bytes
         * is therefore 160 ms.
         */
        private const val CHUNK_SIZE = 5120
    }

    //录音设备
    private var audioRecord: AudioRecord? = null
    //是否录制
    private var recording = false
    //用于间隔读取录制的PCM数据
    private var scope: CoroutineScope? = null
    //读取录制的PCM数据任务
    private var readJob: Job? = null
    //录制时间
    private var recordTime: Int = 0

    /**
     * 录制监听器接口
     */
    interface RecordListener {
        @Throws(JSONException::class)
        fun onStart()
        fun onPcmData(data: ByteArray?, size: Int)
        fun onStop(recordTime: Int)
        fun onError(message: String)
    }

    /**
     * 释放录音设备
     * The field is cleared only while it still holds [record], so a read loop freeing its own
     * device leaves a newer one in place.
     */
    private fun stopRecording(record: AudioRecord? = audioRecord) {
        Log.i(TAG, "stopRecording start isRecording $recording")
        try {
            record?.stop()
            record?.release()
            Log.i(TAG, "stopRecording done")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (audioRecord === record) audioRecord = null
    }

    /**
     * 开始录音
     */
    @Throws(JSONException::class)
    fun startRecording(context: Context?, listener: RecordListener) {
        // Clears the flag that any running read loop checks, ends that loop and frees its device.
        requestStop()
        readJob?.cancel()
        stopRecording()
        Log.i(TAG, "startRecording start")
        recordTime = 0
        // 确定最小录音缓冲区大小
        val minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNELS, PCM_ENCODING)
        if (minBufferSize != AudioRecord.ERROR && minBufferSize != AudioRecord.ERROR_BAD_VALUE) {
            // 检查权限
            if (ContextCompat.checkSelfPermission(context!!, android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "has not permission...")
                listener.onError("permission check error")
                return
            }
            audioRecord = AudioRecord(
                MediaRecorder.AudioSource.MIC,
                SAMPLE_RATE, CHANNELS, PCM_ENCODING, minBufferSize
            )
            // 检查录音器初始化
            if (audioRecord!!.state == AudioRecord.STATE_UNINITIALIZED) {
                Log.e(TAG, "Failed to initialize AudioRecord")
                listener.onError("audio record init error")
                return
            }

            //启用录音设备
            recording = true
            audioRecord!!.startRecording()
            // Called on the caller's thread before the read job exists.
            listener.onStart()

            //读取录制的PCM数据
            val record = audioRecord!!
            scope = CoroutineScope(Dispatchers.Default)
            readJob = scope!!.launch {
                val chunkSize = CHUNK_SIZE
                val byteData = ByteArray(chunkSize)
                while (recording && isActive) {
                    // Blocks until data arrives. Each loop reads only the device it started with.
                    val sizeRead = record.read(byteData, 0, chunkSize)
                    Log.i(TAG, "read pcm, size $sizeRead")
                    if (sizeRead > 0) {
                        //回调PCM数据
                        listener.onPcmData(byteData, sizeRead)
                        // Every read that returns data counts as 160 ms, whatever sizeRead is.
                        recordTime += 160
                    }
                }
                Log.i(TAG, "exit read pcm...")
                // Release happens before onStop, so the device is freed by the time the listener
                // hears of it.
                stopRecording(record)
                // A loop ended by a newer startRecording does not report a stop over the new one.
                if (isActive) listener.onStop(recordTime)
            }
        } else {
            Log.e(TAG, "Failed to get minimum buffer size")
            listener.onError("buffer error")
        }
    }

    /**
     * 结束暂停录音
     */
    fun requestStop() {
        Log.i(TAG, "stopRecording done")
        // Only the flag changes; the device is stopped by the read loop once it notices.
        recording = false
    }
}
