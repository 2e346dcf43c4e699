/*
 * Removes, as a background job, every entry of one directory whose name contains at least one of
 * the given keyword substrings. The constructor fixes the directory and the keywords. onRun later
 * filters the directory listing by name, hands each match to Tools.deleteDirectory and swallows
 * any failure.
 */
package org.velreren.android.coreplayer.pridavia.update;

import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.AsyncJob;

/**
 * Deletes the entries of a directory whose names contain any of the given keywords.
 */
public class DeleteObsoleteLibsTask extends AsyncJob<Void, Void> {

    String dirPath;
    List<String> keywords;

    public DeleteObsoleteLibsTask(String dirPath, List<String> keywords) {
        super(Void.class);
        priority(501);
        jobTag("pridavia_file_task");
        this.dirPath = dirPath;
        this.keywords = keywords;
    }

    @Override
    public Void onRun(Void... params) {
        // A blank path or an empty keyword list makes the job do nothing and return null.
        if(TextUtils.isEmpty(dirPath) || StringUtils.isEmpty(keywords))
            return null;
        try {
            File dir = new File(dirPath);
            if (!dir.exists() || !dir.isDirectory()) {
                return null;
            }

            FileFilter fi = new FileFilter(){
                @Override
                public boolean accept(File file) {
                    // Matching is a plain substring test on the entry name, so keyword "libs-5_"
                    // selects both "libs-5_1_ab_10_.zip" and an entry named "libs-5_1_ab_10_".
                    for (String info: keywords) {
                        if (file.getName().contains(info)) {
                            return true;
                        }
                    }
                    return false;
                }
            };

            File[] delObjs = dir.listFiles(fi);

            for (File delObj : delObjs) {
                Tools.deleteDirectory(delObj);
            }

        } catch (Exception e) {
            // An error while listing or deleting ends the loop early; the stack trace is printed
            // only in debug builds, and the job still returns null.
            if (DebugLog.isDebug()) {
                e.printStackTrace();
            }
            /* ignore it. */
        }
        return null;
    }
}
