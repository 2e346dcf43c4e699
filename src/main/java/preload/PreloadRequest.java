/*
 * Serializable description of one preload job: the program tvid, kind, priority, source, an
 * optional start time, its origin type and subtype, and extra JSON options. Its fields are
 * package-private, so code in this package reads them directly.
 */
package preload;

import java.io.Serializable;

public class PreloadRequest implements Serializable {
    private static final long serialVersionUID = 1L;
    String tvid;
    int kind;
    long startTime;
    int sourceType;
    String sourceName;
    int priority;
    String extraJson;
    int fromType;
    int fromSubType;

    /**
     * startTime stays -1 unless setStartTime is called; createRequest passes -1 through as well.
     */
    public PreloadRequest(int sourceType, String sourceName, String tvid, int kind, int priority) {
        this.tvid = tvid;
        this.kind = kind;
        this.sourceType = sourceType;
        this.sourceName = sourceName;
        this.priority = priority;
        this.startTime = -1;
    }

    public void setExtraJson(String json) {
        this.extraJson = json;
    }

    public void setFromSubType(int fromSubType) {
        this.fromSubType = fromSubType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
