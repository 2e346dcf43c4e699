/*
 * Collects the unique keys of LibraryObjectHolder entries and tracks whether all of them were
 * marked valid. isValidate combines that flag with a non-empty key set and a non-empty kernel id.
 */
package org.velreren.android.coreplayer.pridavia.update;

import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LibraryVector {
    long timeStamp;
    String kernelId = "5";
    /**
     * Holders whose libraries produce the same generateUniqueKey value are counted once.
     */
    Set<String> uniqueKeys = new HashSet<String>(8);
    private boolean mAllValidate = true;

    public LibraryVector() {

    }

    public LibraryVector(List<LibsVerManager.LibraryObjectHolder> libItems) {
        if (StringUtils.isEmpty(libItems)) {
            return;
        }

        for(LibsVerManager.LibraryObjectHolder temp:libItems){
            addLib(temp);
        }
    }

    public void addLib(LibsVerManager.LibraryObjectHolder item) {
        if (null != item && null != item.mLib) {
            String key = item.mLib.generateUniqueKey();
            uniqueKeys.add(key);
            // Once any added holder is invalid, the flag stays false. clear empties the keys but
            // leaves the flag as it is, and only updateValidate sets it back.
            if (item == null || !item.mIsValidate) {
                mAllValidate = false;
            }
        }
    }

    public void clear() {
        uniqueKeys.clear();
    }

    public boolean isValidate() {
        return mAllValidate && !uniqueKeys.isEmpty()&&!TextUtils.isEmpty(kernelId);
    }

    public void updateValidate(boolean validate) {
        mAllValidate = validate;
    }
}
