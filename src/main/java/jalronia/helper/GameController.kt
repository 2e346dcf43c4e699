/*
 * Runs a scripted quiz inside the chat by posting fake websocket responses into the view model.
 * bind must come first, since recyclerView and viewModel are lateinit. startGame then loads the
 * script into DialogConfig, posts the background and greeting, and waits for input. onUserInput
 * sends each input to a handler for the current state. In GAMING, each answer adds its option's
 * score to gameProgress and moves questionIndex on, and after the last question a review chosen by
 * the total and a goodbye are posted.
 */
package jalronia.helper

import app.util2.ThreadUtils2
import chat.ChatAdapter
import chat.ChatViewModel
import com.velreren.jalronia.model.AIResponseBody
import com.velreren.jalronia.model.AIResponseHeader
import com.velreren.jalronia.model.CardData
import com.velreren.jalronia.model.WebsocketResponseMessage
import com.velreren.jalronia.ui.view.MsgRecyclerView

class GameController {
    /**
     * UNSTART expects "1" or "2" after the greeting, GAMING expects an option index, and EXIT
     * follows a decline or an unmatched answer.
     */
    enum class GameState { UNSTART, GAMING, EXIT }
    /**
     * The running score, built from option scores and reset to 0 when a game starts or ends.
     */
    private var gameProgress = 0

    private lateinit var viewModel: ChatViewModel
    private lateinit var recyclerView: MsgRecyclerView
    private var adapter: ChatAdapter? = null

    /**
     * The position in DialogConfig.getQuestions(). It is left unchanged in EXIT, so entering "1"
     * asks the same question again.
     */
    private var questionIndex = 0
    private val tag = "jalronia#GameController"
    private var state = GameState.UNSTART

    fun bind(view: MsgRecyclerView, adapter: ChatAdapter, viewModel: ChatViewModel) {
        this.recyclerView = view
        this.adapter = adapter
        this.viewModel = viewModel
    }

    // 先发一条未完成的卡片，再发同一msgId的完成卡片
    private fun sendCardMessage(content: String) {
        // Both posts below carry this same 15-character msgId.
        val msgId = RandomStringGenerator.instance.randomString(15)
        // Type 11 is used for both cards. stream 1 marks the first, unfinished post and stream 0
        // the final one.
        val startCard = CardData(
            type = 11,
            content = content,
            finished = 0
        )
        val header = AIResponseHeader()
        val oldData = AIResponseBody(
            msgId = msgId,
            msgType = 201,
            stream = 1,
            cardData = mutableListOf(startCard)
        )
        // LiveData's value setter must run on the main thread, so each post is wrapped in
        // runOnMainThread.
        ThreadUtils2.runOnMainThread { viewModel.wsResponse.value = WebsocketResponseMessage(header, oldData) }
        val card = CardData(
            type = 11,
            content = content,
            finished = 1
        )
        val responseBody = AIResponseBody(
            msgId = msgId,
            msgType = 201,
            stream = 0,
            cardData = mutableListOf(card)
        )
        ThreadUtils2.runOnMainThread { viewModel.wsResponse.value = WebsocketResponseMessage(header, responseBody) }
    }

    fun onUserInput(inputString: String) {
        when (state) {
            GameState.UNSTART -> handleUnstartState(inputString)
            GameState.GAMING -> handleGamingState(inputString)
            GameState.EXIT -> handleExitState(inputString)
        }
    }

    private fun handleUnstartState(inputString: String) {
        // "1" starts a game and "2" declines and moves to EXIT. Any other input posts the failure
        // text and stays in UNSTART.
        if (inputString == "1") {
            // Reset here so every new game begins at the first question with no score.
            questionIndex = 0
            gameProgress = 0
            sendCardMessage(DialogConfig.getQuestions()[questionIndex].toString())
            state = GameState.GAMING
            recyclerView.setGameStart(true)
        } else if (inputString == "2") {
            sendCardMessage(DialogConfig.getRemain())
            state = GameState.EXIT
            recyclerView.setGameStart(false)
            gameProgress = 0
        } else {
            sendCardMessage(DialogConfig.getAnswerFailed())
            state = GameState.UNSTART
            recyclerView.setGameStart(true)
        }
    }

    private fun handleGamingState(inputString: String) {
        // The raw input is compared with each option's index as text, so "2" matches index 2, but
        // " 2" matches nothing.
        val option = DialogConfig.getQuestions()[questionIndex].getOptions().find {
            inputString == it.getIndex().toString()
        }
        // An unmatched answer leaves questionIndex and the score as they are, so "1" in EXIT
        // resumes at this question.
        if (option == null) {
            sendCardMessage(DialogConfig.getAnswerFailed())
            state = GameState.EXIT
        } else {
            sendCardMessage(option.getReview())
            gameProgress += option.getScore()
            questionIndex++
            if (questionIndex < DialogConfig.getQuestions().size) {
                sendCardMessage(DialogConfig.getQuestions()[questionIndex].toString())
            } else {
                // Picks the last review whose threshold is at or below the total, so with
                // thresholds 0, 10 and 20 a score of 15 picks the second. If none qualifies, the
                // first review is used.
                val review = DialogConfig.getReview().lastOrNull { gameProgress >= it.getScore() }
                review?.let {
                    sendCardMessage(it.getContent())
                } ?: sendCardMessage(DialogConfig.getReview()[0].getContent())
                sendCardMessage(DialogConfig.getBye())
                recyclerView.setGameStart(false)
                gameProgress = 0
            }
        }
    }

    private fun handleExitState(inputString: String) {
        if (inputString == "1") {
            // Resumes at the saved question with the score carried over.
            sendCardMessage(DialogConfig.getQuestions()[questionIndex].toString())
            state = GameState.GAMING
        } else if (inputString == "2") {
            // After "2" the state stays EXIT, and only the score is cleared.
            sendCardMessage(DialogConfig.getRemainFailed())
            recyclerView.setGameStart(false)
            gameProgress = 0
        } else {
            sendCardMessage(DialogConfig.getAnswerFailed())
        }
    }

    fun startGame(originJson: String) {
        // DialogConfig must be loaded before any of its getters run. The question index and score
        // are reset later, when "1" is entered in UNSTART.
        DialogConfig.loadJson(originJson)
        recyclerView.setGameStart(true)
        sendCardMessage(DialogConfig.getBackground())
        sendCardMessage("${DialogConfig.getGreeting()}\n${DialogConfig.formatOptions()}")
        state = GameState.UNSTART
    }
}
