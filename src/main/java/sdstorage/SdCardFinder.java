package sdstorage;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Finds the storage volumes by the app's external files folder on each. */
public class SdCardFinder {

    private SdCardFinder() {
    }

    public static List<SdCardInfo> findSdCards(Context context) {
        List<SdCardInfo> cards = new ArrayList<>();
        for (File dir : context.getExternalFilesDirs(null)) {
            if (dir != null) {
                cards.add(new SdCardInfo(dir.getAbsolutePath()));
            }
        }
        return cards;
    }
}
