/*
 * Keeps a static list of SD cards found by SdCardFinder. scanSdcards replaces the list under a
 * lock and sets the scanning and scanned flags, and getAvailableSdcards filters the current list
 * down to cards that report themselves available and mounted. Reads take no lock.
 */
package storage.sdcard;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import sdstorage.SdCardFinder;
import sdstorage.SdCardInfo;
import utils.BiLogger;

/**
 * SD卡扫描器，用于扫描系统所有SD卡，并保存扫描到的SD卡信息
 */
public class SdCardScanner {
    /**
     * 是否正在扫描
     */
    private static volatile boolean scanning = false;
    /**
     * 扫描后SD卡信息
     */
    public static List<SdCardInfo> sdcardInfos = new ArrayList<>();
    /**
     * 扫描锁对象
     */
    private static final Object scanLock = new Object();
    /**
     * 是否已完成扫描
     */
    private static volatile boolean scanned = false;

    /**
     * 获取可用的/已挂载的SD卡
     */
    public static List<SdCardInfo> getAvailableSdcards(Context context) {
        // Copying first lets a concurrent scan reassign sdcardInfos without disturbing this loop.
        List<SdCardInfo> tmpSdCards = new ArrayList<>(sdcardInfos);
        List<SdCardInfo> availableSdCards = new ArrayList<>();
        for (SdCardInfo sdcard : tmpSdCards) {
            // The "mounted" literal is the receiver, so a null mount state just excludes the card.
            if (sdcard.isAvailable(context) && "mounted".equals(sdcard.getMountState(context))) {
                //卡状态为可用且已挂载
                availableSdCards.add(sdcard);
                BiLogger.logVerbose("CHECKSD", "available sdcard path: " + sdcard.path);
            }
        }
        return availableSdCards;
    }

    /**
     * 扫描系统所有SD卡
     */
    public static void scanSdcards(Context context) {
        // The lock makes concurrent scans run one after another, and each one repeats the full
        // search.
        synchronized (scanLock) {
            long start = System.currentTimeMillis();
            try {
                BiLogger.logVerbose("CHECKSD", "sdcard is scanning......");
                scanning = true;
                // If findSdCards throws, the previous list stays and scanned keeps its old value,
                // while the finally block still clears scanning.
                sdcardInfos = SdCardFinder.findSdCards(context);
                scanned = true;
            } catch (Exception e) {
                BiLogger.logError("CHECKSD", "get sdcard path failed");
            } finally {
                scanning = false;
                BiLogger.logVerbose("CHECKSD", "scanning sdcard is over, cost time: "
                        + (System.currentTimeMillis() - start) + " milliseconds");
                BiLogger.logVerbose("CHECKSD", "sdcard infos: " + sdcardInfos.toString());
            }
        }
    }

}
