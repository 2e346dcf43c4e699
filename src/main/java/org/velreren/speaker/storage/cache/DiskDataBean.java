/*
 * Builds a tree of byte totals keyed by module names, then renders it as nested JSON. Each added
 * file carries a chain of module names and is counted at every node along that chain, so a
 * parent's size includes its children's. Children are created on first use, and JSON output stops
 * at leaf nodes, which appear only as a kilobyte string under their parent.
 */
package org.velreren.speaker.storage.cache;

import android.content.Context;

import com.velreren.baselib.utils.JsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class DiskDataBean
{
    /**
     * Total bytes of every regular file accepted at this node, including those also passed down to
     * child nodes.
     */
    private long mSize = 0;
    private List<DiskDataBean> mSubDiskData = new ArrayList<>();
    private String mBizModule;
    private static final String TAG = "DiskDataBean";
    /**
     * Absolute path of each accepted entry, directories included.
     */
    private List<String> mFileNames = new ArrayList<>();

    public DiskDataBean(String bizModule)
    {
        mBizModule = bizModule;
    }

    /**
     * Counts the file at this node when moduleChain's first name equals this node's name, then
     * passes the rest of the chain to a child. Example: a 2048-byte file with
     * ["root","video","cache"] adds 2048 to root, video and cache, and cache returns 2048 because
     * its chain has one entry.
     */
    public long addFile(File file, List<String> moduleChain)
    {
        if ((moduleChain == null) || (moduleChain.size() == 0)) {
            return 0;
        }
        if (!mBizModule.equals(moduleChain.get(0))) {
            return 0;
        }
        mFileNames.add(file.getAbsolutePath());
        long fileLen = 0;
        // Directories are still recorded but add 0 bytes.
        if (file.isFile()) {
            fileLen = file.length();
        }
        mSize += fileLen;
        if (1 >= moduleChain.size()) {
            return fileLen;
        }
        String bizModule = moduleChain.get(1);
        DiskDataBean subModule = null;
        for (DiskDataBean subM : mSubDiskData) {
            if (subM.getBizModule().equals(bizModule)) {
                subModule = subM;
                break;
            }
        }
        if (subModule == null) {
            subModule = new DiskDataBean(bizModule);
            mSubDiskData.add(subModule);
        }
        // Works on a copy so the caller's chain keeps its first entry.
        List<String> subChain = new ArrayList<>();
        subChain.addAll(moduleChain);
        subChain.remove(0);
        subModule.addFile(file, subChain);
        return file.length();
    }

    public JSONObject getJSONObject(Context context)
    {
        JSONObject json = new JSONObject();
        // A leaf returns null, and the parent then writes only this node's size string.
        if (mSubDiskData.size() == 0) {
            return null;
        } else if ((mSubDiskData.size() == 1) && ("unknown".equals(mSubDiskData.get(0).getBizModule()))) {
            // a single unknown child is folded into this node
            mSize = mSubDiskData.get(0).getSize();
            return null;
        }
        String size = getFormatterSize(context);
        JsonUtil.put(json, "totalSize", size);
        for (DiskDataBean sub : mSubDiskData) {
            String subName = sub.getBizModule();
            JSONObject subJson = sub.getJSONObject(context);
            if (subJson == null) {
                JsonUtil.put(json, subName, sub.getFormatterSize(context));
            } else {
                JsonUtil.put(json, subName, subJson);
            }
        }
        return json;
    }

    public String getFormatterSize(Context context)
    {
        // Whole kilobytes, truncated: 5000 bytes gives "4".
        return (mSize / 1024) + "";
    }

    public String getBizModule()
    {
        return mBizModule;
    }

    public long getSize()
    {
        return mSize;
    }
}
