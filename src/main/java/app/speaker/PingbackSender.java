package app.speaker;

import java.util.List;

import org.json.JSONObject;

import app.stats2.ResourceDisposer;
import app.version.Command;
import app.version.CommandRecord;
import app.version.CommandType;

/**
 * Hands the page's voice commands to the voice assistant's UI control, and hears back what the
 * assistant did with them.
 */
public interface PingbackSender {
    /** Registers the commands of the page in front, replacing the earlier ones. */
    void sendCmdInfos(List<Command> cmds);

    void notifyExit();

    void setListener(ResourceDisposer schemeDisposer);

    void sendPayload(CommandType payloadKey, JSONObject payloadData) throws org.json.JSONException;

    void notifyAppState(int index);

    void notifyPlayState(int index, CommandRecord cmdRecord);

    void notifyPageState(int processIndex, int index);
}
