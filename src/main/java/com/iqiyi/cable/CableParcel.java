/*
 * Writes a value into a Parcel behind an int flags word and reads it back in the same order. When
 * the marshalled body reaches the initializer's large threshold, writeToParcel2 copies it into a
 * MemoryFile. It then puts a duplicated descriptor plus the byte length in the parcel instead;
 * readBlobFromParcel reopens that descriptor and unmarshalls the bytes. mFlags is per-instance
 * state: callers set bits before writing, and reading replaces it with the sender's word.
 */
package com.iqiyi.cable;

import android.annotation.SuppressLint;
import android.os.MemoryFile;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import app.util2.CableLog;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;

abstract class CableParcel {

    private static final String TAG = "CableParcel";

    private static final int FLAG_CALLBACK = 1;

    private static final int FLAG_LARGE = 2;

    /**
     * Sent as the first int; readFromParcel overwrites it, and the large bit set by a write stays
     * until resetFlags.
     */
    private int mFlags;

    /**
     * Reflective handle to a non-public MemoryFile method, looked up once and reused.
     */
    private static Method sGetFileDescriptorMethod = null;

    private void addLargeFlag(){
        mFlags |= FLAG_LARGE;
    }

    private boolean hasLargeFlag(){
        return (mFlags & FLAG_LARGE) != 0;
    }

    /**
     * On any exception it logs and may write nothing; writeToParcel2 detects this by an unchanged
     * data position.
     */
    void writeBlobToParcel(Parcel dest,Parcel bodyParcel){
        CableLog.debug(TAG,"writeBlobToParcel");

        MemoryFile memoryFile = null;
        try{
            final byte[] bytes = bodyParcel.marshall();
            memoryFile = new MemoryFile(null,bytes.length);
            memoryFile.writeBytes(bytes,0,0,memoryFile.length());
            Method getFileDescriptor = getFileDescriptorMethod();
            FileDescriptor fileDescriptor = (FileDescriptor) getFileDescriptor.invoke(memoryFile);
            ParcelFileDescriptor parcelFileDescriptor =
                    ParcelFileDescriptor.dup(fileDescriptor);
            // The return-value flag makes the duplicate close itself once written, while the
            // parcel keeps its own copy of the descriptor.
            parcelFileDescriptor.writeToParcel(dest,Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            // The reader needs this count to size its buffer, since the descriptor alone does not
            // carry the body length.
            dest.writeInt(bytes.length);
        } catch (Exception e) {
            CableLog.error(TAG,"writeBlobToParcel err %s",e);
        } finally {
            if(memoryFile != null){
                memoryFile.close();
            }
        }
    }

    /**
     * The body is marshalled into a scratch parcel first so its size is known before choosing a
     * path; for example, with a threshold of 1000 a 1200-byte body takes the blob path.
     */
    void writeToParcel2(Parcel dest,Object body){
        Parcel bodyParcel = Parcel.obtain();
        bodyParcel.writeValue(body);
        int bodySize = bodyParcel.dataSize();
        if(bodySize >= CableInitializer.getInitializer().largeThreshold()){
            addLargeFlag();
        }
        //write flag
        int flagPos = dest.dataPosition();
        dest.writeInt(mFlags);
        if(hasLargeFlag()){
            int blobPos = dest.dataPosition();
            writeBlobToParcel(dest,bodyParcel);
            if(dest.dataPosition() == blobPos){
                // Nothing was written for the blob, so the flags are rewritten without the large
                // bit and the body goes inline.
                dest.setDataPosition(flagPos);
                dest.writeInt(mFlags & ~FLAG_LARGE);
                // The rewrite leaves the position at blobPos, so the inline body starts exactly
                // where the blob would have gone.
                dest.appendFrom(bodyParcel,0,bodySize);
            }
        }else{
            dest.appendFrom(bodyParcel,0,bodySize);
        }
        bodyParcel.recycle();
    }

    /**
     * Flags are read first, so hasCallbackFlag reflects the sender's bits afterwards.
     */
    Object readFromParcel(Parcel src){
        mFlags = src.readInt();
        if(hasLargeFlag()){
            return readBlobFromParcel(src);
        }else{
            return src.readValue(CableParcel.class.getClassLoader());
        }
    }

    @SuppressLint("PrivateApi")
    private synchronized Method getFileDescriptorMethod() throws NoSuchMethodException {
        if (sGetFileDescriptorMethod == null) {
            sGetFileDescriptorMethod = MemoryFile.class.getDeclaredMethod("getFileDescriptor");
        }
        return sGetFileDescriptorMethod;
    }

    /**
     * Reads in the order writeBlobToParcel wrote: descriptor, then length. Null comes back both
     * when the descriptor is missing and when reading fails.
     */
    Object readBlobFromParcel(Parcel src){
        ParcelFileDescriptor parcelFileDescriptor =
                ParcelFileDescriptor.CREATOR.createFromParcel(src);
        if(parcelFileDescriptor == null){
            CableLog.warn(TAG, "ParcelFileDescriptor null");
            return null;
        }

        int bytesLength = src.readInt();
        Parcel bodyParcel = Parcel.obtain();

        Object result = null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
            byte[] bytes = new byte[bytesLength];
            fileInputStream.read(bytes,0,bytesLength);
            bodyParcel.unmarshall(bytes,0,bytes.length);
            // unmarshall leaves the position at the end, so without rewinding readValue would find
            // no data.
            bodyParcel.setDataPosition(0);
            result = bodyParcel.readValue(IPCInvocation.class.getClassLoader());
        } catch (Exception e) {
            CableLog.error(TAG, "readBlobFromParcel err %s",e);
        }finally {
            try {
                parcelFileDescriptor.close();
            } catch (IOException e) {
                CableLog.error(TAG, "readBlobFromParcel err %s",e);
            }
            if(fileInputStream != null){
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    CableLog.error(TAG, "readBlobFromParcel err %s",e);
                }
            }
            bodyParcel.recycle();
        }
        return result;
    }

    /**
     * Clears the callback bit and any large bit left by an earlier write.
     */
    void resetFlags(){
        mFlags = 0;
    }

    /**
     * Must be set before writeToParcel2, which writes the flags word.
     */
    void setCallbackFlag(){
        mFlags |= FLAG_CALLBACK;
    }

    boolean hasCallbackFlag(){
        return (mFlags & FLAG_CALLBACK) != 0;
    }
}
