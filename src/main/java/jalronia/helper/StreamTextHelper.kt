/*
 * Turns streamed chat responses into a typewriter effect. Messages are queued and handled one at a
 * time. Streamed chunks are appended per msgId and revealed one character every 20 ms through the
 * LiveData. The isPrinting flag is the only lock: processQueue claims it, and it is released when
 * printing ends or at once in finishMessage, each of which then pulls the next message.
 * Non-streamed messages pass straight through, dropping the cached text when their last card is
 * finished.
 */
package jalronia.helper

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.velreren.jalronia.model.WebsocketResponseMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean

class StreamTextHelper(aiResponseMsg: MutableLiveData<WebsocketResponseMessage>) {
    private val scope = CoroutineScope(Dispatchers.Default)
    private val uiScope = CoroutineScope(Dispatchers.Main)
    private val TAG = "jalronia#StreamTextHelper"
    /**
     * Holds the full text received so far for each msgId; printedLengths holds how many of those
     * characters have already been shown.
     */
    private var textCache: HashMap<String, String> = HashMap()
    private var printedLengths: HashMap<String, Int> = HashMap()
    private var messageQueue: Queue<WebsocketResponseMessage> = ConcurrentLinkedQueue()
    private val isPrinting = AtomicBoolean(false)
    private var responseLiveData: MutableLiveData<WebsocketResponseMessage>? = aiResponseMsg

    private fun processQueue() {
        // compareAndSet lets only one caller start handling a message; other callers leave theirs
        // in the queue for the next processQueue call.
        if (!messageQueue.isEmpty() && isPrinting.compareAndSet(false, true)) {
            Log.i(TAG, "queue is not empty, will get one to print")
            val msg = messageQueue.poll()
            // If another thread emptied the queue between the check and the poll, the flag is
            // released and the check repeats.
            if (msg == null) {
                isPrinting.set(false)
                processQueue()
                return
            }
            handleMessage(msg)
        }
    }

    private fun clearCacheIfFinished(msg: WebsocketResponseMessage) {
        val body = msg.body
        val cardData = body?.cardData
        if (cardData.isNullOrEmpty()) {
            return
        }
        Log.i(TAG, "clearCacheContentIfNeeded cardData size ${cardData.size}")
        cardData.forEach {
            Log.i(TAG, "cardData, content ${it.content} order ${it.id} finished ${it.finished}")
        }
        val finalCardData = cardData.last()
        // Only the last card's finished value decides; the cached text is dropped, but the printed
        // length is kept.
        if (finalCardData.finished == 1) {
            Log.i(TAG, "do remove the cache content for index ${cardData.lastIndex}")
            textCache.remove(msg.body.msgId)
        }
    }

    private fun startPrinting(msgId: String, msg: WebsocketResponseMessage) {
        Log.i(TAG, "startPrinting $msgId")
        scope.launch {
            val fullText = textCache[msgId]!!
            val length = fullText.length
            var currentPrinted = 0
            // With cached text "abc" and a printed length of 0, the steps show "a", "ab", "abc"
            // and stop. A later chunk "de" makes the text "abcde", and printing resumes at "abcd".
            while (currentPrinted < length) {
                // the printed length is read back each step, so appended text continues from it
                currentPrinted = printedLengths[msgId]!! + 1
                printedLengths[msgId] = currentPrinted
                if (currentPrinted > length) {
                    currentPrinted = length
                }
                val currentFragment = fullText.substring(0, currentPrinted)
                val cardData = msg.body.cardData
                // Only the first card's content is overwritten, on the same message object that is
                // posted at each step.
                cardData?.get(0)?.content = currentFragment
                notifyMsg(msg)
                delay(20)
            }
            Log.i(TAG, "print finish, will check queue")
            isPrinting.set(false)
            processQueue()
        }
    }

    private fun handleMessage(msg: WebsocketResponseMessage) {
        Log.i(TAG, "handleOneMessage ${msg.body.msgId}")
        if (msg.body.stream == 1) {
            val content = msg.body.cardData?.get(0)?.content
            val msgId = msg.body.msgId
            // An empty streamed chunk ends the message: it is posted without animation, carrying
            // the cached full text if there is any.
            if (content.isNullOrEmpty()) {
                Log.e(TAG, "has not content for msgId: $msgId")
                if (textCache.containsKey(msgId)) {
                    val oldContent = textCache[msgId]!!
                    msg.body.cardData?.get(0)?.content = oldContent
                    Log.i(TAG, "has not content, just add the previous content to this message $oldContent")
                    finishMessage(msg)
                } else {
                    finishMessage(msg)
                }
            } else {
                if (textCache.containsKey(msgId)) {
                    textCache[msgId] = textCache[msgId] + content
                    Log.i(TAG, "update text, key $msgId, value ${textCache[msgId]}")
                } else {
                    textCache[msgId] = content
                    // A new msgId starts printing from zero; an existing one keeps its printed
                    // length, so only the new tail is animated.
                    printedLengths[msgId] = 0
                }
                startPrinting(msgId, msg)
            }
        } else {
            clearCacheIfFinished(msg)
            Log.e(TAG, "it's a full message, just notify because we already print it")
            finishMessage(msg)
        }
    }

    private fun finishMessage(msg: WebsocketResponseMessage) {
        notifyMsg(msg)
        isPrinting.set(false)
        processQueue()
    }

    private fun notifyMsg(msg: WebsocketResponseMessage?) {
        uiScope.launch {
            // setValue must run on the main thread, hence the Main scope.
            responseLiveData?.setValue(msg)
        }
    }

    fun enqueue(responseMsg: WebsocketResponseMessage) {
        messageQueue.offer(responseMsg)
        processQueue()
    }
}
