/*
 * Extends the base response parser. When the shared preference "card_page_full_log" equals 1, a
 * background job logs the full response text in 1500-character pieces tagged with the sequence id.
 * The text is then parsed as usual.
 */
package org.velreren.basecard.v3.parser.gson;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.net.toolbox.ConvertTool;

public class PageParserWithLog<T> extends Parser<T> {

    public PageParserWithLog(Class<T> cls) {
        super(cls);
    }

    private int sequenceId;

    public void setSequenceId(int sequenceId) {
        this.sequenceId = sequenceId;
    }

    @Override
    public T convert(byte[] data, String charsetName) {
        final String json = ConvertTool.convertToString(data, charsetName);
        // Unlike the base class, this override returns convert(json) directly and never calls
        // handle(json).
        if (1 == SharedPreferencesFactory.get(QyContext.getAppContext(), "card_page_full_log", -1)) {
            // 分段输出完整响应,每段1500个字符
            JobManagerUtils.postRunnable(new Runnable() {
                @Override
                public void run() {
                    // sequenceId is read when the job runs, so a later setSequenceId before then
                    // shows up in these logs.
                    DebugLog.log("s2", sequenceId, "onResponse>>>");
                    // Example: 3200 characters log as pieces 0, 1 and 2 covering 0–1500, 1500–3000
                    // and 3000–3200.
                    for (int i = 0; i < json.length(); i = i + 1500) {
                        if (i + 1500 < json.length()) {
                            DebugLog.log("<<<<", sequenceId, i / 1500, json.substring(i, i + 1500));
                        } else {
                            DebugLog.log("<<<<", sequenceId, i / 1500, json.substring(i));
                        }
                    }
                }
            }, "cardPageLog");
        }
        return convert(json);
    }
}
