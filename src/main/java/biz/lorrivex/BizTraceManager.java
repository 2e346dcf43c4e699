/*
 * Drives a BizTraceModel from start to upload through one singleton. startTrace sets the ids and
 * start time, recordError stores an error code and message, and appendTraceData adds trace entries
 * and stamps the end time. Once the model is complete, appendTraceData posts a job that hands the
 * data to DownloadSettingsImpl.collectBizTrace. Only appendTraceData submits, so an error must be
 * recorded before the last append if it is to be sent.
 */
package biz.lorrivex;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cable.DownloadSettingsImpl;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;

public class BizTraceManager
{
    public static BizTraceManager getInstance()
    {
        return SingletonHolder.instance;
    }

    public void appendTraceData(BizTraceModel bizTraceModel, List<HashMap<String, Object>> traceData)
    {
        if (bizTraceModel != null)
        {
            bizTraceModel.addTraceList(traceData);
            bizTraceModel.setEndTime(System.currentTimeMillis());
            // This runs on every append, so each later append to an already complete model posts
            // the whole accumulated list again.
            submitIfComplete(bizTraceModel);
        }
    }

    public void recordError(BizTraceModel bizTraceModel, long errNo, String errMsg)
    {
        if (bizTraceModel != null)
        {
            bizTraceModel.setBizErrNo(errNo);
            bizTraceModel.setErrMsg(errMsg);
            bizTraceModel.setEndTime(System.currentTimeMillis());
        }
    }

    private boolean submitIfComplete(BizTraceModel bizTraceModel)
    {
        if (bizTraceModel == null)
        {
            return false;
        }

        if (!bizTraceModel.isComplete())
        {
            DebugLog.d("BizTraceManager", "biz trace data not complete!");
            return false;
        }

        return postTrace(bizTraceModel);
    }

    private boolean postTrace(final BizTraceModel bizTraceModel)
    {
        if (bizTraceModel == null)
        {
            DebugLog.d("BizTraceManager", "biz trace model not valid!");
            return false;
        }

        // Sending is handed off as a job named download_biz_lorrivex; true means the job was posted,
        // not that the data was sent.
        JobManagerUtils.postRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                sendToApm( bizTraceModel );
            }
        }, "download_biz_lorrivex");

        return true;
    }

    private void sendToApm(BizTraceModel bizTraceModel)
    {
        if (bizTraceModel == null) return;

        DebugLog.d("BizTraceManager", "sendToAPM: " + bizTraceModel.toString());
        // A single entry is sent as one merged map; any other count, zero included, is sent as a
        // list.
        int tryDlCount = bizTraceModel.getTraceList().size();
        if(tryDlCount == 1){
            DownloadSettingsImpl.getInstance().collectBizTrace( bizTraceModel.toTraceMap() );
        } else {
            // earlier entries go as they are, the last one is replaced by the merged model map
            List<HashMap<String, Object>> traceMapList = new ArrayList<>();
            // With three entries, entries 0 and 1 are sent as stored, and entry 2 is replaced by
            // toTraceMap, which already merges entry 2 into the model fields.
            for(int i = 0; i< tryDlCount; i++){
                if(i < tryDlCount -1){
                    traceMapList.add( bizTraceModel.getTraceList().get(i) );
                } else {
                    traceMapList.add(bizTraceModel.toTraceMap());
                }
            }
            DownloadSettingsImpl.getInstance().collectBizTrace( traceMapList );
        }
    }

    public void startTrace(BizTraceModel bizTraceModel, String subBizId)
    {
        // This overwrites any earlier ids and start time, so calling it again restarts the timing
        // that setEndTime measures against.
        bizTraceModel.setBizId("23");
        bizTraceModel.setSubBizId(subBizId);
        bizTraceModel.setStartTime(System.currentTimeMillis());
    }

    public static class SingletonHolder
    {
        @SuppressLint("StaticFieldLeak")
        private static final BizTraceManager instance = new BizTraceManager();
    }
}
