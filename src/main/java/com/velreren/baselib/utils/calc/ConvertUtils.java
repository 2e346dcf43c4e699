package com.velreren.baselib.utils.calc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Java serialization of objects to and from byte arrays (for database blobs).
 */
public class ConvertUtils {

    private ConvertUtils() {
    }

    /** The serialized form, or null when the object is not serializable. */
    public static byte[] object2ByteArray(Object object) {
        if (!(object instanceof Serializable)) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    /** The object read back, or null when the bytes are not a serialized object. */
    public static Object byteArray2Object(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
