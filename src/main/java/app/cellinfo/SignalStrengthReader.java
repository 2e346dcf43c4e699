/*
 * Takes one signal-strength reading and hands it to a callback as a list holding one station, or
 * an empty list when nothing could be read. Above API 26 the reading is taken synchronously
 * through a reflective getSignalStrength call. At API 26 and below, a PhoneStateListener waits for
 * the next signal update while a one-second timeout runs on the main looper. One shared instance
 * holds the handler and the listening flag that decides whether the listener or the timeout
 * delivers the result.
 */
package app.cellinfo;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.model.BaseStation;

class SignalStrengthReader {

    /**
     * The timeout runs on the main thread through this handler, and the listener cancels it here.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * True while a listener request awaits its answer. Whichever of the listener or the timeout
     * first sees true clears it and delivers, and the other then does nothing. It lives on the
     * singleton, so every pending request shares it.
     */
    private AtomicBoolean listening = new AtomicBoolean(false);

    /**
     * The instance is created through class initialization when getInstance first touches this
     * holder.
     */
    private static class SingletonHolder {
        private static SignalStrengthReader instance = new SignalStrengthReader();
    }

    static SignalStrengthReader getInstance() {
        return SingletonHolder.instance;
    }

    private SignalStrengthReader() {
    }


    /**
     * The lock covers only the setup; on the listener path the answer comes later, after the lock
     * is released.
     */
    synchronized void requestSignal(final TelephonyManager telephonyManager, final CellInfoCallback callback) {

        if (callback == null) return;

        try {

            final ArrayList<BaseStation> list = new ArrayList<>();
            final BaseStation BaseStation = new BaseStation();

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                Method signalStrengthMethod;
                SignalStrength signalStrength;
                // getDeclaredMethod sees only methods declared on the exact runtime class, so a
                // lookup that fails throws and ends in the empty-list call at the catch.
                signalStrengthMethod = telephonyManager.getClass().getDeclaredMethod("getSignalStrength");
                signalStrengthMethod.setAccessible(true);
                signalStrength = (SignalStrength) signalStrengthMethod.invoke(telephonyManager);

                if (signalStrength == null) {
                    callback.onCellsReady(list);
                    return;
                }
                // From API 29 on, the first per-technology entry is used; lower levels read named
                // fields by reflection.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    List<CellSignalStrength> signalStrengths = signalStrength.getCellSignalStrengths();
                    // Only the first per-technology entry is used. An empty list still delivers
                    // one station with no fields set.
                    if (signalStrengths.size() > 0) {
                        CellSignalStrength cellSignalStrength = signalStrengths.iterator().next();
                        fillFromCellStrength(BaseStation, cellSignalStrength);
                    }
                } else {
                    fillFromSignalStrength(BaseStation, signalStrength);
                }
                list.add(BaseStation);
                callback.onCellsReady(list);
            } else {
                //listen on radio, fall back to an empty result after a timeout
                listening.set(true);

                // A one-element array lets the timeout Runnable, created first, reach the listener
                // that is assigned afterwards.
                final PhoneStateListener[] listenerHolder = new PhoneStateListener[1];

                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (listening.get()) {
                            listening.set(false);
                            if (listenerHolder[0] != null) {
                                telephonyManager.listen(listenerHolder[0], PhoneStateListener.LISTEN_NONE);
                            }
                            callback.onCellsReady(new ArrayList<BaseStation>());
                        }
                    }
                };
                // Example: with no update within 1000 ms, the runnable finds listening true,
                // unregisters the listener and delivers an empty list.
                runDelayed(runnable);

                // PhoneStateListener has a field named callback of its own.
                final CellInfoCallback cellsCallback = callback;
                listenerHolder[0] = new PhoneStateListener() {
                    @Override
                    public void onSignalStrengthsChanged(android.telephony.SignalStrength signalStrength) {
                        super.onSignalStrengthsChanged(signalStrength);

                        if (!listening.get()) {
                            return;
                        }

                        // Cancels the pending timeout, clears the flag and unregisters, so later
                        // updates return early.
                        mainHandler.removeCallbacks(runnable);

                        listening.set(false);

                        telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);

                        fillFromSignalStrength(BaseStation, signalStrength);

                        ArrayList<BaseStation> list = new ArrayList<>();
                        list.add(BaseStation);

                        cellsCallback.onCellsReady(list);
                    }

                };
                telephonyManager.listen(listenerHolder[0], PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            // Any throwable in the try block leads to a call with an empty list.
            callback.onCellsReady(new ArrayList<BaseStation>());
        }
    }

    /**
     * Reads every declared field of the SignalStrength's runtime class by reflection and matches
     * four names case-insensitively; non-numeric fields and other names are ignored.
     */
    private void fillFromSignalStrength(BaseStation cell, SignalStrength ss) {
        try {
            Field[] fields = ss.getClass().getDeclaredFields();

            for (Field field : fields) {
                field.setAccessible(true);
                String name = field.getName();
                Object value = field.get(ss);
                if (value instanceof Number) {
                    if (name.equalsIgnoreCase("mltesignalstrength")) {
                        int rssi = ((Number) value).intValue();
                        // Converted as -113 + 2 × value; for example 20 gives -73, which is stored
                        // in frequency. The values 99, -1 and MAX_VALUE are skipped.
                        if (rssi != 99 && rssi != -1 && rssi != Integer.MAX_VALUE) {
                            cell.setFrequency(-113 + 2 * rssi);
                        }
                    }
                    if (name.equalsIgnoreCase("mltersrp")) {
                        int result = ((Number) value).intValue();
                        // RSRP and RSRQ skip MAX_VALUE and 0, while RSSNR below skips only
                        // MAX_VALUE, so an SNR of 0 is kept.
                        boolean val = result != Integer.MAX_VALUE && result != 0;
                        if (val) {
                            cell.setChannel(((Number) value).intValue());
                        }
                    }
                    if (name.equalsIgnoreCase("mltersrq")) {
                        int result = ((Number) value).intValue();
                        boolean val = result != Integer.MAX_VALUE && result != 0;
                        if (val) {
                            cell.setBandwidth(((Number) value).intValue());
                        }
                    }
                    if (name.equalsIgnoreCase("mlterssnr")) {
                        int result = ((Number) value).intValue();
                        boolean val = result != Integer.MAX_VALUE;
                        if (val) {
                            cell.setMcc(((Number) value).intValue());
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Maps one per-technology reading onto the same station fields the cell builders use for those
     * values, which lets copyMissingFields merge them. LTE values are copied as reported, without
     * the unavailable-marker check. GSM and WCDMA give only dBm in mnc, and any other type changes
     * nothing.
     */
    private void fillFromCellStrength(BaseStation BaseStation, CellSignalStrength signalStrength) {
        if (signalStrength == null) {
            return;
        }
        if (signalStrength instanceof CellSignalStrengthLte) {
            CellSignalStrengthLte ss = (CellSignalStrengthLte) signalStrength;

            BaseStation.setChannel(ss.getRsrp());
            BaseStation.setBandwidth(ss.getRsrq());
            BaseStation.setMcc(ss.getRssnr());
            BaseStation.setFrequency(ss.getRssi());
        } else if (signalStrength instanceof CellSignalStrengthGsm) {
            CellSignalStrengthGsm ss = (CellSignalStrengthGsm) signalStrength;

            BaseStation.setMnc(ss.getDbm());
        } else if (signalStrength instanceof CellSignalStrengthWcdma) {
            CellSignalStrengthWcdma ss = (CellSignalStrengthWcdma) signalStrength;

            BaseStation.setMnc(ss.getDbm());
        } else if (signalStrength instanceof CellSignalStrengthNr) {
            CellSignalStrengthNr ss = (CellSignalStrengthNr) signalStrength;

            BaseStation.setAsu(ss.getCsiRsrp());
            BaseStation.setType(ss.getCsiRsrq());
            BaseStation.setPsc(ss.getCsiSinr());
            BaseStation.setPci(ss.getSsRsrp());
            BaseStation.setArfcn(ss.getSsRsrq());
            BaseStation.setRsrp(ss.getSsSinr());
        }

    }

    private void runDelayed(Runnable runnable) {
        // Fixed 1000 ms delay on the main looper.
        mainHandler.postDelayed(runnable, 1000);
    }
}
