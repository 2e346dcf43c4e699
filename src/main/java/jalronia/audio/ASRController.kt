/*
 * Drives one speech-recognition round. After init() registers a WebSocket result listener and
 * startWsClient() connects, the socket's onFinish callback starts AudioRecorder. The recorder's
 * callbacks stream each PCM chunk to VoiceSender and, when saveDebug is set, also to a
 * PcmFileWriter. A Timer counts down from 50 seconds and requests a stop at zero, while
 * stopRecognition and cancelASR can stop recording earlier. Results from the socket pass through
 * handleResponse, which reads the recording, cancelled and recordTime state set by the recorder
 * callbacks. Every AsrListener notification is posted to the main dispatcher, because timer ticks
 * and the recorder's read loop run on background threads.
 */
package jalronia.audio

import jalronia.helper.RandomStringGenerator
import android.content.Context
import android.util.Log
import com.velreren.jalronia.model.ASRResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.velreren.context.QyContext
import java.util.Timer
import java.util.TimerTask

/**
 * 录音控制类
 * 1、控制Recorder录音任务
 * 2、通过WebSocket发送PCM语音数据到服务端
 * 3、处理服务端返回的语音识别结果
 */
class ASRController {
    companion object {
        private const val TAG = "jalronia#ASRController"
        /**
         * Countdown start in seconds: with a one-second period, the timer reaches zero and stops
         * recording about 50 seconds after recording begins.
         */
        private const val CD_SECONDS_MAX = 50
        /**
         * Compared with recordTime, which AudioRecorder raises by 160 for each chunk read: 6
         * chunks give 960 and are reported as too short, while 7 chunks give 1120 and pass.
         */
        private const val RECORD_TOO_SHORT = 1000
    }

    //设置控制返回结果接口
    private var listener: AsrListener? = null
    //WebSocket监听语音识别结果
    private lateinit var voiceWSListener: AsrResultListener
    //保存测试文件
    private var saveDebug = false
    //是否初始化
    private var initialized = false
    //是否已取消
    private var cancelled = false
    //语音录制中
    private var recording = false
    //录音时长
    private var recordTime = 0
    //倒计时
    var countDownSeconds = 0
    //定时器
    private var countDownTimer: Timer? = null
    //会话Id
    var sessionId = "";
    //请求Id
    private var requestToken = "";
    //录制PCM数据
    private val recorder = AudioRecorder()
    //保存PCM数据
    private val sender = PcmFileWriter()
    //WebSocket发送PCM数据
    private val wsClient = VoiceSender()
    //主线程UI
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * 检查是否录制中
     */
    val isRecording: Boolean get() = recording

    /**
     * 通知录音太短
     */
    private fun notifyAudioTooShort() {
        scope.launch {
            listener?.onCancel()
        }
    }

    /**
     * 定时器
     */
    private fun onTimerTick() {
        Log.i(TAG, "onTimerTick $countDownSeconds")
        // The tick that brings the count to zero requests a stop, which also cancels this timer,
        // so no further ticks follow.
        if (countDownSeconds <= 0) {
            stopRecognition()
        }
        // The count is read again inside the main-thread coroutine: values from 10 down to 1 go to
        // onVolumeChanged as the remaining seconds, and zero goes to onStart.
        scope.launch {
            if (countDownSeconds <= 0) {
                listener?.onStart()
            } else if(countDownSeconds <= 10) {
                listener?.onVolumeChanged(countDownSeconds)
            }
        }
    }

    /**
     * 启动定时器
     */
    private fun startCountDownTimer() {
        Log.i(TAG, "startCountDownTimer, init seconds: $CD_SECONDS_MAX")
        countDownSeconds = CD_SECONDS_MAX
        countDownTimer = Timer()
        val task = object : TimerTask() {
            override fun run() {
                countDownSeconds--
                onTimerTick()
            }
        }
        // The first tick comes one second after scheduling and then every second after that; ticks
        // run on the Timer's own thread.
        countDownTimer?.scheduleAtFixedRate(task, 1000, 1000)
    }

    /**
     * 关闭定时器
     */
    private fun stopCountDown() {
        Log.i(TAG, "stopCountDown")
        // Calling this with no running timer does nothing, and a cancelled Timer accepts no new
        // tasks, so startCountDownTimer always builds a new one.
        countDownTimer?.let {
            it.cancel()
            countDownTimer = null
        }
    }

    /**
     * 开始录音
     */
    @Throws(JSONException::class)
    private fun startRecord(context: Context) {
        Log.i(TAG, "doRecord start")

        // Clears an earlier cancelASR, so handleResponse no longer drops responses once this new
        // recording starts.
        cancelled = false

        recorder.startRecording(context, object : AudioRecorder.RecordListener {
            override fun onError(info: String) {
                Log.i(TAG, "onError $info")
                stopCountDown()
                // Zero recordTime means a response that arrives after recording has ended is
                // reported as too short.
                recordTime = 0
                handleAudioRecordError(info)
            }

            override fun onStop(time: Int) {
                Log.i(TAG, "onStop, recordTime $time")
                stopCountDown()
                recording = false
                recordTime = time
                wsClient.stop()
                //录音完成，关闭文件
                if (saveDebug) {
                    sender.closeFile()
                }
            }

            override fun onPcmData(data: ByteArray?, size: Int) {
                if (data != null) {
                    // Runs on the recorder's background read loop. The array is the recorder's
                    // buffer, reused on every read, and size tells how many of its bytes came from
                    // this read.
                    wsClient.sendByteData(data)
                    //保存测试
                    if (saveDebug) {
                        sender.writeBytes(data, size)
                    }
                }
                Log.i(TAG, "onPCMDataReceived, size $size")
            }

            @Throws(JSONException::class)
            override fun onStart() {
                Log.i(TAG, "onStart")
                // Called synchronously inside startRecording right after the device starts, so
                // recording is already true before the first PCM chunk arrives.
                recording = true
                //生成请求Id
                requestToken = RandomStringGenerator.instance.randomString(15)
                //启动定时器
                startCountDownTimer()
                //ws发送开始请求
                wsClient.sendStartCommand(sessionId, requestToken)
                //保存测试
                if (saveDebug) {
                    Log.i(TAG, "save debug file to ${sender.openNewFile()}")
                }
            }
        })
    }

    /**
     * 通知语音识别返回
     */
    private fun notifyReceiveText(text: String, response: ASRResponse) {
        scope.launch {
            listener?.onResult(text, response)
        }
    }

    /**
     * 处理语音识别返回系统
     */
    fun handleResponse(responseMessage: ASRResponse) {
        // Order matters here: cancellation drops every response. A response that arrives during
        // recording is forwarded at once, and the length check applies only after recording has
        // stopped.
        if (cancelled) {
            Log.i(TAG, "audio cancel...")
            return
        }
        if (recording) {
            Log.w(TAG, "is recording...")
            notifyReceiveText(requestToken, responseMessage)
            return
        }
        if (recordTime < RECORD_TOO_SHORT) {
            Log.i(TAG, "audio too short...")
            notifyAudioTooShort()
            return
        }
        // Results are reported under the current requestToken, which onStart replaces with a new
        // 15-character string on each start.
        notifyReceiveText(requestToken, responseMessage)
    }

    /**
     * 处理语音错误
     */
    fun handleAudioRecordError(s: String?) {
        Log.i(TAG, "handleAudioRecordError $s")
        scope.launch {
            listener?.onStop()
        }
    }

    /**
     * 注册相关语音接口
     */
    fun registerListener(listener: AsrListener) {
        this.listener = listener
        Log.i(TAG, "registerListener ${this.listener}")
    }

    /**
     * 取消语音接口
     */
    fun unregisterListener() {
        Log.i(TAG, "unRegisterListener $listener")
        this.listener = null
    }

    /**
     * 启动发送PCM数据
     */
    fun startWsClient(context: Context) {
        wsClient.connectWebSocket()
    }

    /**
     * 处理连接异常
     */
    fun handleWSConnectError(c: String?) {
        Log.i(TAG, "handleWSConnectError $c")
        scope.launch {
            listener?.onError(c)
        }
    }

    /**
     * 处理出错异常
     */
    fun handleWSError(s: String?) {
        Log.i(TAG, "handleWSError $s")
        scope.launch {
            listener?.onEnd()
        }
    }

    /**
     * 处理识别失败
     */
    fun handleFailToRecognize() {
        scope.launch {
            listener?.onEnd()
        }
    }

    /**
     * 取消识别
     */
    fun stopRecognition() {
        // Only clears the recorder's flag. The read loop exits after its current read and then
        // calls onStop, which stops the sender.
        recorder.requestStop()
        stopCountDown()
    }

    /**
     * 取消语音识别
     */
    fun cancelASR() {
        stopRecognition()
        // Set after stopping, so responses are dropped from now until the next startRecord.
        cancelled = true
        Log.i(TAG, "cancelASR")
    }

    /**
     * 初始化WebSocket监听器
     */
    private fun initWSListener() {
        voiceWSListener = object : AsrResultListener {
            override fun onStart() {

            }

            @Throws(JSONException::class)
            override fun onFinish() {
                Log.i(TAG, "onWSOpen")
                // Recording starts only from this socket callback, and it uses the application
                // context rather than any caller's context.
                startRecord(QyContext.getAppContext())
            }

            override fun onEnd() {
                Log.i(TAG, "onFailToRecognize")
                handleFailToRecognize()
            }

            // Socket error text reaches the app as onError, while onPartialText and onEnd both
            // reach it as onEnd.
            override fun onErrorText(s: String?) {
                handleWSConnectError(s)
            }

            override fun onPartialText(s: String?) {
                handleWSError(s)
            }

            override fun onResult(responseMessage: ASRResponse) {
                handleResponse(responseMessage)
            }

        }
    }

    /**
     * 初始化
     */
    fun init() {
        Log.i(TAG, "init hasInit $initialized")
        // Repeat calls do nothing, so the socket listener is registered only once. initWSListener
        // must run before registerListener because voiceWSListener is lateinit.
        if (!initialized) {
            initialized = true
            wsClient.init()
            initWSListener()
            wsClient.registerListener(voiceWSListener)
            Log.i(TAG, "do init")
        }
    }
}
