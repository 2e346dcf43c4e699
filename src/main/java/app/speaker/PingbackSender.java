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
    void registerCommands(List<Command> cmds);

    void clearUiController();

    void setSchemeDisposer(ResourceDisposer schemeDisposer);

    void onPayload(CommandType payloadKey, JSONObject payloadData);

    void onSelect(int index);

    void onCommandResult(int index, CommandRecord cmdRecord);

    void onProgress(int processIndex, int index);
}
