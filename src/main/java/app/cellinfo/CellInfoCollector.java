/*
 * Gathers the device's cell stations and tags the registered ones with carrier names and extra
 * signal values. collectCells checks location and phone-state permissions and asks
 * SignalStrengthReader for one signal snapshot. In that answer it calls the subclass's fetchCells,
 * then passes both lists to applySingleSim or applyDualSim depending on the active SIM count.
 * Those methods edit the registered entries in place and hand the whole list to the caller's
 * callback. The convert methods turn platform CellInfo lists into stations by chaining the NR,
 * WCDMA and LTE builders, and the cellId field serves as a technology tag: 3 for WCDMA, 4 for LTE,
 * 5 for NR.
 */
package app.cellinfo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import app.model.BaseStation;
import permissions.EventLogger;
import permissions.PermissionUtils;

public abstract class CellInfoCollector {
    /**
     * Log tag for the SIM-count and empty-input debug messages.
     */
    private static final String TAG = "d0";

    private Context context;

    public CellInfoCollector(Context context) {
        this.context = context;
    }

    /**
     * Entry point; a null callback returns at once. With a permission missing, the logger (if
     * given) records it and callback gets an empty list synchronously. Otherwise the result
     * arrives whenever SignalStrengthReader answers, which at API 26 and below is a later call
     * from a listener or from the main-thread timeout.
     */
    @SuppressLint("MissingPermission")
    public final void collectCells(Context context, EventLogger logger, final CellInfoCallback callback) {
        if (callback == null) return;

        try {
            // All three permissions must be held; holding only coarse location still takes the
            // denied branch.
            if (!PermissionUtils.hasAllPermissions(context, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.READ_PHONE_STATE})) {

                if (null != logger) {
                    logger.logEvent("permission denied", "Get BaseStation need" +
                            "Manifest.permission.ACCESS_FINE_LOCATION and " +
                            "Manifest.permission.ACCESS_COARSE_LOCATION", Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
                }

                callback.onCellsReady(new ArrayList<BaseStation>());
                return;
            }

            final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // The inner callback receives the snapshot list (one station, or empty when nothing
            // was read) and only then fetches cells, so the cell list is always read after the
            // signal reading finishes.
            SignalStrengthReader.getInstance().requestSignal(telephonyManager, new CellInfoCallback() {

                @Override
                public void onCellsReady(List<BaseStation> cells) {
                    //请求cell info数据
                    List<BaseStation> cellInfos = fetchCells(telephonyManager);
                    //api 等于或低于21级都当作单独插卡进行处理
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                        // A count of 1 and a count of 0 both use applySingleSim, and 2 or more use
                        // applyDualSim; below API 22 the count is not consulted at all.
                        if (subscriptionManager.getActiveSubscriptionInfoCount() == 1) {
                            Log.d(TAG, "插了一张SIM卡");
                            applySingleSim(context, callback, cellInfos, cells);
                        } else if (subscriptionManager.getActiveSubscriptionInfoCount() >= 2) {
                            Log.d(TAG, "插了多张卡");
                            applyDualSim(context, callback, cellInfos, cells);
                        } else {
                            Log.d(TAG, "没有插入SIM卡");
                            applySingleSim(context, callback, cellInfos, cells);
                        }
                    } else {
                        applySingleSim(context, callback, cellInfos, cells);
                    }
                }
            });

        } catch (Throwable e) {
            // Failures in the permission check or the service lookups are printed and swallowed,
            // and the callback is not called from here in that case.
            e.printStackTrace();
        }
    }


    /**
     * 用ChannelSignal信息补齐已注册小区的cell信息
     *
     * @param context    上下文对象
     * @param callback   回调
     * @param cellInfos  cell信息
     * @param signalInfo channel signal信息
     */
    private void applySingleSim(Context context, CellInfoCallback callback, List<BaseStation> cellInfos, List<BaseStation> signalInfo) {
        // Stays empty below API 22 or when no subscription is active; otherwise the first listed
        // subscription supplies the name.
        String carrierName = "";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {

            try {

                SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                List<SubscriptionInfo> subscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();

                if (subscriptionInfoList != null && !subscriptionInfoList.isEmpty()) {
                    carrierName = getCarrierName(subscriptionInfoList.get(0));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Registered cells only; when none are registered, cellInfos goes to the callback
        // unchanged.
        List<BaseStation> connectedCells = filterRegistered(cellInfos);

        if (connectedCells != null && !connectedCells.isEmpty()) {

            BaseStation connectedLte = null;
            //有多个已注册小区时，优先使用LTE小区，没有的话，就使用第一个小区的数据
            if (connectedCells.size() >= 2) {

                for (BaseStation station : connectedCells) {
                    if (station.getCellId() == 4) {
                        connectedLte = station;
                        break;
                    }
                }
            }

            if (connectedLte == null) {
                connectedLte = connectedCells.get(0);
            }

            // filterRegistered holds the same objects as cellInfos, so this name and the fields
            // filled below already show in the list handed to the callback.
            connectedLte.setName(carrierName);

            //补齐信号强度信息
            if (signalInfo != null && !signalInfo.isEmpty()) {

                // Only the first snapshot entry is used; requestSignal delivers at most one.
                copyMissingFields(connectedLte, signalInfo.get(0));
            }

            // Puts the edited entry back at the index indexOf reports for it.
            cellInfos.set(cellInfos.indexOf(connectedLte), connectedLte);
        }

        callback.onCellsReady(cellInfos);
    }

    /**
     * 处理双卡设备
     *
     * @param context    上下文对象
     * @param callback   回调
     * @param cellInfos  all cell信息
     * @param signalInfo channel signal信息
     */
    @SuppressLint("MissingPermission")
    private void applyDualSim(Context context, CellInfoCallback callback, List<BaseStation> cellInfos, List<BaseStation> signalInfo) {
        SubscriptionInfo firstCard = null;
        SubscriptionInfo secondCard = null;
        List<SubscriptionInfo> subscriptionInfoList = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {

                SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);

                if (subscriptionManager != null) {
                    subscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();
                }
                // Needs at least two active subscriptions; with fewer, both cards stay null and
                // getCarrierName turns them into empty names.
                if (subscriptionInfoList != null && !subscriptionInfoList.isEmpty() && subscriptionInfoList.size() >= 2) {
                    // When the list's first entry is in slot 0, firstCard is that entry; otherwise
                    // the list's first two entries are taken in swapped order.
                    if (subscriptionInfoList.get(0).getSimSlotIndex() == 0) {
                        firstCard = subscriptionInfoList.get(0);
                        secondCard = subscriptionInfoList.get(1);
                    } else {
                        firstCard = subscriptionInfoList.get(1);
                        secondCard = subscriptionInfoList.get(0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        List<BaseStation> connectedCells = filterRegistered(cellInfos);

        if (connectedCells != null && !connectedCells.isEmpty()) {

            //已注册小区
            BaseStation connectedFirst = null;
            BaseStation connectedSecond = null;

            // Two registered cells are matched to cards by list position: the first to firstCard,
            // the second to secondCard.
            if (connectedCells.size() == 2) {
                connectedFirst = connectedCells.get(0);
                connectedSecond = connectedCells.get(1);

                connectedFirst.setName(getCarrierName(firstCard));
                connectedSecond.setName(getCarrierName(secondCard));
            } else if (connectedCells.size() == 3) {

                BaseStation connectedLte = connectedCells.get(0);
                BaseStation connectedNr = connectedCells.get(1);
                BaseStation connectedCdma = connectedCells.get(2);

                // The entry whose class name (held in mac) is CellInfoCdma is dropped, and the
                // other two keep list order; the local names reflect only position. Example: [LTE,
                // CellInfoCdma, NR] pairs LTE with the first card and NR with the second. If none
                // is CDMA, both stay null, and the names for a matched pair come from the fallback
                // below.
                if (CellInfoCdma.class.getSimpleName().equals(connectedLte.getMac())) {
                    connectedFirst = connectedNr;
                    connectedSecond = connectedCdma;
                } else if (CellInfoCdma.class.getSimpleName().equals(connectedCdma.getMac())) {
                    connectedFirst = connectedLte;
                    connectedSecond = connectedNr;
                } else if (CellInfoCdma.class.getSimpleName().equals(connectedNr.getMac())) {
                    connectedFirst = connectedLte;
                    connectedSecond = connectedCdma;
                }
            } else if (connectedCells.size() == 1) {
                // A single registered cell takes the name of the first subscription, in list
                // order, whose carrier name is not 无服务.
                connectedFirst = connectedCells.get(0);

                if (subscriptionInfoList != null) {

                    for (SubscriptionInfo info : subscriptionInfoList) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                            if (!info.getCarrierName().equals("无服务")) {
                                connectedFirst.setName(getCarrierName(info));
                                break;
                            }
                        }
                    }
                }
            }

            // Fills names that are still empty. With four or more registered cells neither station
            // is set, so nothing below edits the list.
            if (connectedFirst != null && TextUtils.isEmpty(connectedFirst.getName())) {
                connectedFirst.setName(getCarrierName(firstCard));
            }

            if (connectedSecond != null && TextUtils.isEmpty(connectedSecond.getName())) {
                connectedSecond.setName(getCarrierName(secondCard));
            }

            //补齐信号强度信息
            if (signalInfo != null && !signalInfo.isEmpty()) {

                // copyMissingFields ignores a null station, so a missing second cell is simply
                // skipped.
                copyMissingFields(connectedFirst, signalInfo.get(0));
                copyMissingFields(connectedSecond, signalInfo.get(0));
            }

            if (connectedFirst != null) {
                cellInfos.set(cellInfos.indexOf(connectedFirst), connectedFirst);
            }

            if (connectedSecond != null) {
                cellInfos.set(cellInfos.indexOf(connectedSecond), connectedSecond);
            }
        }

        callback.onCellsReady(cellInfos);
    }

    /**
     * Returns the carrier name, replaced by the display name when the carrier name is empty or
     * equals 无服务 and a display name exists. A null info or a level below API 22 gives an empty
     * string.
     */
    private String getCarrierName(SubscriptionInfo info) {

        if (info == null) return "";

        CharSequence operator = "";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            operator = info.getCarrierName();

            if ((TextUtils.isEmpty(operator) || operator.equals("无服务"))
                    && !TextUtils.isEmpty(info.getDisplayName())) {
                operator = info.getDisplayName();
            }
        }

        return operator.toString();
    }


    /**
     * 从注册的基站列表中，筛选出，已注册的列表
     *
     * @param cells 注册的，已注册的基站信息，均有可能
     * @return 已注册的基站信息列表
     */
    private List<BaseStation> filterRegistered(List<BaseStation> cells) {
        // Always returns a fresh list (empty for null or empty input) holding the same station
        // objects, so edits to its entries show in the source list.
        List<BaseStation> registeredCells = new LinkedList<>();

        if (cells != null && !cells.isEmpty()) {
            for (BaseStation BaseStation : cells) {
                if (BaseStation.getConnected()) {
                    registeredCells.add(BaseStation);
                }
            }
        }

        return registeredCells;
    }

    /**
     * 把ChannelSignal信息中已有、注册小区中缺少的字段赋值给注册小区
     *
     * @param connected 注册的基站信息
     * @param cellInfo  channel signal信息
     */
    private void copyMissingFields(BaseStation connected, BaseStation cellInfo) {

        // Fills only fields that are still null on the registered cell and never overwrites one.
        // NR and LTE cells (5, 4) take the six NR signal fields, asu through rsrp; LTE cells also
        // take channel, bandwidth, mcc and frequency, where the LTE readers put RSRP, RSRQ, RSSNR
        // and RSSI. Example: an LTE cell with a null channel and a snapshot holding -98 gets -98,
        // while one already holding -95 keeps it.
        if (cellInfo != null && connected != null) {
            if (connected.getCellId() == 5 || connected.getCellId() == 4) {
                //注册小区信息不全的话
                if (cellInfo.getAsu() != null && connected.getAsu() == null) {
                    connected.setAsu(cellInfo.getAsu());
                }
                if (cellInfo.getType() != null && connected.getType() == null) {
                    connected.setType(cellInfo.getType());
                }
                if (cellInfo.getPsc() != null && connected.getPsc() == null) {
                    connected.setPsc(cellInfo.getPsc());
                }
                if (cellInfo.getPci() != null && connected.getPci() == null) {
                    connected.setPci(cellInfo.getPci());
                }
                if (cellInfo.getArfcn() != null && connected.getArfcn() == null) {
                    connected.setArfcn(cellInfo.getArfcn());
                }
                if (cellInfo.getRsrp() != null && connected.getRsrp() == null) {
                    connected.setRsrp(cellInfo.getRsrp());
                }
            }

            if (connected.getCellId() == 4 && cellInfo.getChannel() != null && connected.getChannel() == null) {
                connected.setChannel(cellInfo.getChannel());
            }

            if (connected.getCellId() == 4 && cellInfo.getBandwidth() != null && connected.getBandwidth() == null) {
                connected.setBandwidth(cellInfo.getBandwidth());
            }

            if (connected.getCellId() == 4 && cellInfo.getMcc() != null && connected.getMcc() == null) {
                connected.setMcc(cellInfo.getMcc());
            }

            if (connected.getCellId() == 4 && connected.getFrequency() == null && cellInfo.getFrequency() != null) {
                connected.setFrequency(cellInfo.getFrequency());
            }
        }
    }

    /**
     * 从CellInfo 对象中提取基站信息
     *
     * @param cellInfo  CellInfo 对象.
     * @param connected 待填充的基站信息，为空时新建
     * @return 基站信息.
     */
    private BaseStation buildWcdmaCellInfo(CellInfo cellInfo, BaseStation connected) {
        // Second link of the builder chain. It tags a WCDMA cell as 3, with MCC in rssi, MNC in
        // lac and dBm in mnc, and reuses connected when one is given. A station that still has no
        // cellId goes on to buildLteCellInfo as the same object; a station already tagged, such as
        // an NR one from buildNrCellInfo, is returned here.
        BaseStation BaseStation = null;

        try {
            if (connected != null) {
                BaseStation = connected;
            } else {
                BaseStation = new BaseStation();
            }

            if (cellInfo instanceof CellInfoWcdma) {
                BaseStation.setConnected(cellInfo.isRegistered());

                CellInfoWcdma info = (CellInfoWcdma) cellInfo;

                CellIdentityWcdma id = info.getCellIdentity();
                BaseStation.setCellId(3);
                BaseStation.setRssi(id.getMcc());
                BaseStation.setLac(id.getMnc());

                CellSignalStrengthWcdma ss = info.getCellSignalStrength();

                if (null != ss) {
                    BaseStation.setMnc(ss.getDbm());
                }
            }

            if (BaseStation.getCellId() != null) {
                // The simple class name, for example CellInfoWcdma, is what applyDualSim compares
                // against CellInfoCdma.
                BaseStation.setMac(cellInfo.getClass().getSimpleName());
                return BaseStation;
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }

        // Also reached after a throwable, carrying whatever was filled so far.
        return buildLteCellInfo(cellInfo, BaseStation);
    }

    /**
     * 从CellInfo 对象中提取基站信息
     *
     * @param cellInfo  CellInfo 对象.
     * @param connected 待填充的基站信息，为空时新建
     * @return 基站信息.
     */
    protected final BaseStation buildLteCellInfo(CellInfo cellInfo, BaseStation connected) {
        // Last link of the chain: tags LTE as 4 and stores MCC in rssi, MNC in lac, CI in signal,
        // PCI in level and dBm in mnc. It returns null when the cell is not LTE and no earlier
        // link tagged the station, and the convert methods then skip it.
        BaseStation BaseStation = null;
        try {
            if (connected != null) {
                BaseStation = connected;
            } else {
                BaseStation = new BaseStation();
            }

            if (cellInfo instanceof CellInfoLte) {
                BaseStation.setConnected(cellInfo.isRegistered());

                CellInfoLte info = (CellInfoLte) cellInfo;

                CellIdentityLte id = info.getCellIdentity();
                BaseStation.setCellId(4);
                BaseStation.setRssi(id.getMcc()); //国家码
                BaseStation.setLac(id.getMnc()); //网络码
                BaseStation.setTac(id.getTac());
                BaseStation.setSignal(id.getCi());
                BaseStation.setLevel(id.getPci());
                CellSignalStrengthLte ss = info.getCellSignalStrength();
                BaseStation.setMnc(ss.getDbm());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    int value1 = ss.getRsrp();
                    int value2 = ss.getRsrq();
                    int value3 = ss.getRssnr();
                    // Integer.MAX_VALUE is the platform's unavailable marker, and 0 and -1 are
                    // skipped as well. Example: an RSRP of -95 is stored in channel, while
                    // MAX_VALUE leaves channel as it was.
                    if (value1 != Integer.MAX_VALUE && value1 != 0 && value1 != -1) {
                        BaseStation.setChannel(value1);
                    }
                    if (value2 != Integer.MAX_VALUE && value2 != 0 && value2 != -1) {
                        BaseStation.setBandwidth(value2);
                    }
                    if (value3 != Integer.MAX_VALUE && value3 != 0 && value3 != -1) {
                        BaseStation.setMcc(value3);
                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // From API 29 the RSSI goes into frequency without the range check used above.
                    BaseStation.setFrequency(ss.getRssi());
                }
            }

            if (BaseStation.getCellId() != null) {
                BaseStation.setMac(cellInfo.getClass().getSimpleName());
                return BaseStation;
            }
            return null;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // After a throwable, the partly filled station is returned, possibly without a cellId.
        return BaseStation;
    }

    /**
     * 从CellInfo 对象中提取基站信息
     *
     * @param cellInfo CellInfo 对象.
     * @return 基站信息.
     */
    protected final BaseStation buildNrCellInfo(CellInfo cellInfo) {
        // First link of the chain, starting from a fresh station. MCC and MNC arrive as strings
        // and are parsed to int, so 01 becomes 1. A non-numeric string throws and, through the
        // catch, passes the partial station on to the WCDMA link.
        BaseStation BaseStation = new BaseStation();
        try {

            if (cellInfo instanceof CellInfoNr) {
                BaseStation.setConnected(cellInfo.isRegistered());

                CellInfoNr info = (CellInfoNr) cellInfo;

                CellIdentityNr id = (CellIdentityNr) info.getCellIdentity();
                BaseStation.setCellId(5);
                String mcc = id.getMccString();
                if (!TextUtils.isEmpty(mcc)) {
                    BaseStation.setRssi(Integer.valueOf(mcc));
                }
                String mn = id.getMncString();
                if (!TextUtils.isEmpty(mn)) {
                    BaseStation.setLac(Integer.valueOf(mn)); //网络码
                }
                BaseStation.setLevel(id.getPci());
                BaseStation.setTimestamp(id.getNci());
                // The NR values land in the fields shown, such as NCI in timestamp and NRARFCN in
                // rsrq; the six signal values use the same fields that fillFromCellStrength fills
                // from an NR reading.
                BaseStation.setRsrq(id.getNrarfcn());
                BaseStation.setTac(id.getTac());
                CellSignalStrength ssNr = info.getCellSignalStrength();
                BaseStation.setMnc(ssNr.getDbm());

                CellSignalStrengthNr ss = (CellSignalStrengthNr) ssNr;

                BaseStation.setAsu(ss.getCsiRsrp());
                BaseStation.setType(ss.getCsiRsrq());
                BaseStation.setPsc(ss.getCsiSinr());
                BaseStation.setPci(ss.getSsRsrp());
                BaseStation.setArfcn(ss.getSsRsrq());
                BaseStation.setRsrp(ss.getSsSinr());
            }

            if (BaseStation.getCellId() != null) {
                BaseStation.setMac(cellInfo.getClass().getSimpleName());
                return BaseStation;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Non-NR cells continue down the chain with this same station object.
        return buildWcdmaCellInfo(cellInfo, BaseStation);
    }

    /**
     * 获取cell信息列表
     *
     * @return the cell info
     */
    protected abstract List<BaseStation> fetchCells(TelephonyManager theTelephonyManager);


    /**
     * Builds stations starting at the NR link, so NR, WCDMA and LTE cells are kept; for other
     * types the chain returns null and the loop skips them. Every kept entry shares one scan time.
     * Null or empty input returns Collections.EMPTY_LIST, which is immutable.
     */
    protected final List convertNrCellInfos(List<CellInfo> in) {
        if (in != null && in.size() > 0) {
            List results = new ArrayList();
            long now = System.currentTimeMillis();
            for (int index = 0; index < in.size(); index++) {
                BaseStation BaseStation = buildNrCellInfo(in.get(index));
                if (BaseStation != null) {
                    BaseStation.setScanTime(now);
                    results.add(BaseStation);
                }
            }
            return results;
        } else {
            Log.d(TAG, "Cell Info is null");
            return Collections.EMPTY_LIST;
        }
    }

    /**
     * Works like convertNrCellInfos but starts at the WCDMA link, so an NR cell is never tagged
     * and yields null. Empty input gives the immutable empty list without logging.
     */
    protected final List<BaseStation> convertCellInfos(List<CellInfo> in) {
        if (in != null && in.size() > 0) {
            List<BaseStation> results = new ArrayList<>();
            long now = System.currentTimeMillis();
            for (int index = 0; index < in.size(); index++) {
                BaseStation BaseStation = buildWcdmaCellInfo(in.get(index), null);
                if (BaseStation != null) {
                    BaseStation.setScanTime(now);
                    results.add(BaseStation);
                }
            }
            return results;
        } else {
            return Collections.EMPTY_LIST;
        }
    }
}
