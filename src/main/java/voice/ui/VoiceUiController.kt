/*
 * Passes the app's voice command list to the device's UI controller so the listed commands can be
 * spoken. sendCmdInfos turns each command into a hyper-utterance and replaces the set the
 * controller has registered. notifyExit clears that set, setListener forwards the scheme handler,
 * and the remaining notifications do nothing here.
 */
package voice.ui

import com.baidu.duershow.UIControllerManager
import com.baidu.duershow.zentafen.model.uicontrol.UIControlData
import com.baidu.duershow.zentafen.model.uicontrol.UIControlHyperUtterace
import app.version.CommandLog
import app.version.CommandRecord
import app.version.CommandType
import app.version.Command
import app.stats2.ResourceDisposer
import app.speaker.PingbackSender
import org.json.JSONObject
import org.velreren.android.corejar.debug.DebugLog

class VoiceUiController : PingbackSender {
    private val cmdRegistry = "QY_QSR"

    override fun notifyExit() {
        CommandLog.log(cmdRegistry, "clearUIController")
        UIControllerManager.getInstance().clearUIController()
    }

    override fun sendPayload(payloadKey: CommandType, payloadData: JSONObject) {}

    override fun notifyAppState(index: Int) {
    }

    override fun notifyPlayState(index: Int, cmdRecord: CommandRecord?) {}

    override fun notifyPageState(processIndex: Int, index: Int) {
    }

    override fun setListener(schemeDisposer: ResourceDisposer) {
        UIControllerManager.getInstance().setSchemeDisposer(schemeDisposer)
    }

    override fun sendCmdInfos(cmds: List<Command>?) {
        // A null list leaves the current registration unchanged, while an empty list registers an
        // empty set.
        if (cmds != null) {
            val uiControlData = UIControlData()
            val array: MutableList<UIControlHyperUtterace> = ArrayList()
            for (i in cmds.indices) {
                val command = cmds[i]
                // home_page_last commands are never registered.
                if ("home_page_last" == command.type) continue
                array.add(toHyperUtterance(command))
            }
            uiControlData.hyperUtterances = array
            // The logged size counts the input list, including skipped commands.
            DebugLog.i(cmdRegistry, "register cmd size: " + cmds.size)
            UIControllerManager.getInstance().updateUIController(uiControlData)
        }
    }

    private fun toHyperUtterance(command: Command): UIControlHyperUtterace {
        val utterace = UIControlHyperUtterace()
        // The command's arguments become the spoken phrases, packageName the target URL and
        // message the control type.
        utterace.utterances = command.arguments
        utterace.url = command.packageName
        utterace.type = command.message
        // Select controls also carry the command title and its numeric code, so a code of 3 is
        // sent as index "3".
        if (utterace.type == "select") {
            utterace.params = HashMap()
            utterace.params["name"] = command.title
            utterace.params["index"] = command.code.toString()
        }
        // home_page_next becomes a pager control with its phrases removed; this runs after any
        // select params were set.
        if ("home_page_next" == command.type) {
            utterace.type = "pager"
            utterace.utterances.clear()
        }
        CommandLog.log(
            cmdRegistry, "cmd = " + command.type + ", name = " + command.title + ", type = " + command.message + ", index = " + command.code + ", schema = " + command.packageName + ", words = " + command.arguments
        )
        return utterace
    }
}
