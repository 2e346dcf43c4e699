package com.velreren.video.pad.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of {@link QYPlayerService}, written out the way the AIDL tool would generate
 * it. Transaction codes follow the declaration order below, starting at
 * {@link IBinder#FIRST_CALL_TRANSACTION}; remote clients must use the same order.
 */
public interface IQYPlayerService extends IInterface {
    void shakeExtBtn() throws RemoteException;
    void showExtBtnOnControls(String jsonString) throws RemoteException;
    void hideExtBtn() throws RemoteException;
    void hideStatusBar() throws RemoteException;
    QYPlayerInfo getPlayerInfo() throws RemoteException;
    QYPlayerInfo getDetailedPlayerInfo() throws RemoteException;
    QYResult startScan(int interval, boolean autoStopScan) throws RemoteException;
    void refreshDlnaDeviceList() throws RemoteException;
    void showDlnaDeviceList(boolean isShow) throws RemoteException;
    void selectDlnaDevice(String deviceId) throws RemoteException;
    void selectDlnaDeviceByIndex(int index) throws RemoteException;
    void selectDlnaDeviceByName(String name) throws RemoteException;
    void endCast() throws RemoteException;
    boolean backToCast() throws RemoteException;
    boolean buyVip() throws RemoteException;
    boolean logout() throws RemoteException;
    boolean exitCast() throws RemoteException;
    void pause() throws RemoteException;
    void play() throws RemoteException;
    void fastForward(int seconds) throws RemoteException;
    void fastBackward(int seconds) throws RemoteException;
    void next() throws RemoteException;
    void stop() throws RemoteException;
    void seek(int position) throws RemoteException;
    void speed(int speed) throws RemoteException;
    void stream(int stream) throws RemoteException;
    void skip(boolean skip) throws RemoteException;
    boolean isForeground() throws RemoteException;
    QYResult bringToForeground() throws RemoteException;
    boolean login() throws RemoteException;
    void showControls(boolean showOrHide) throws RemoteException;
    int getLoginStatus() throws RemoteException;
    String getExtData(int index) throws RemoteException;
    boolean openEpisode() throws RemoteException;
    void playEpisode(int index) throws RemoteException;
    void startCast() throws RemoteException;
    void volume(int value) throws RemoteException;
    void setCastVolume(int volume) throws RemoteException;
    void changeSize(int size) throws RemoteException;
    void brightness(int value) throws RemoteException;
    QYResult action(int action) throws RemoteException;
    void exit() throws RemoteException;
    QYResult back() throws RemoteException;
    void registerPlayerCallback(IQYPlayerCallback cb) throws RemoteException;
    boolean isCast() throws RemoteException;
    int getPlayPosition() throws RemoteException;

    /** Server side: unmarshals each call and runs it on this object. */
    abstract class Stub extends Binder implements IQYPlayerService {
        public static final String DESCRIPTOR = "com.velreren.video.pad.service.IQYPlayerService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            int index = code - FIRST_CALL_TRANSACTION;
            if (index < 0 || index >= 46) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (index) {
                case 0: {
                    shakeExtBtn();
                    reply.writeNoException();
                    return true;
                }
                case 1: {
                    showExtBtnOnControls(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case 2: {
                    hideExtBtn();
                    reply.writeNoException();
                    return true;
                }
                case 3: {
                    hideStatusBar();
                    reply.writeNoException();
                    return true;
                }
                case 4: {
                    QYPlayerInfo result = getPlayerInfo();
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 5: {
                    QYPlayerInfo result = getDetailedPlayerInfo();
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 6: {
                    QYResult result = startScan(data.readInt(), (data.readInt() != 0));
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 7: {
                    refreshDlnaDeviceList();
                    reply.writeNoException();
                    return true;
                }
                case 8: {
                    showDlnaDeviceList((data.readInt() != 0));
                    reply.writeNoException();
                    return true;
                }
                case 9: {
                    selectDlnaDevice(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case 10: {
                    selectDlnaDeviceByIndex(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case 11: {
                    selectDlnaDeviceByName(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case 12: {
                    endCast();
                    reply.writeNoException();
                    return true;
                }
                case 13: {
                    boolean result = backToCast();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 14: {
                    boolean result = buyVip();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 15: {
                    boolean result = logout();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 16: {
                    boolean result = exitCast();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 17: {
                    pause();
                    reply.writeNoException();
                    return true;
                }
                case 18: {
                    play();
                    reply.writeNoException();
                    return true;
                }
                case 19: {
                    fastForward(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case 20: {
                    fastBackward(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case 21: {
                    next();
                    reply.writeNoException();
                    return true;
                }
                case 22: {
                    stop();
                    reply.writeNoException();
                    return true;
                }
                case 23: {
                    seek(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case 24: {
                    speed(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case 25: {
                    stream(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case 26: {
                    skip((data.readInt() != 0));
                    reply.writeNoException();
                    return true;
                }
                case 27: {
                    boolean result = isForeground();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 28: {
                    QYResult result = bringToForeground();
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 29: {
                    boolean result = login();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 30: {
                    showControls((data.readInt() != 0));
                    reply.writeNoException();
                    return true;
                }
                case 31: {
                    int result = getLoginStatus();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 32: {
                    String result = getExtData(data.readInt());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 33: {
                    boolean result = openEpisode();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 34: {
                    playEpisode(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case 35: {
                    startCast();
                    reply.writeNoException();
                    return true;
                }
                case 36: {
                    volume(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case 37: {
                    setCastVolume(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case 38: {
                    changeSize(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case 39: {
                    brightness(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case 40: {
                    QYResult result = action(data.readInt());
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 41: {
                    exit();
                    reply.writeNoException();
                    return true;
                }
                case 42: {
                    QYResult result = back();
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 43: {
                    registerPlayerCallback(IQYPlayerCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case 44: {
                    boolean result = isCast();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 45: {
                    int result = getPlayPosition();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
