/*
 * Plain public-field record of one command's start and end times, MIME type, file path, name and
 * error message.
 */
package app.version;

/**
 * 专门记录命令
 */
public class CommandRecord {

    public long startTime;
    public long endTime;
    public String mimeType;
    public String filePath;
    public String name;
    public String errorMessage;

}
