package com.iqiyi.cable;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * One call of a module method in another process: the implementing class, the method, its
 * parameter types and arguments, and for an async call the binder that takes the callback.
 */
public class IPCInvocation extends CableParcel implements Parcelable {

    private String mImplClassName;
    private String mMethodName;
    private Object[] mParameters;
    private Class<?>[] mParameterTypes;
    private IBinder mCallbackBinder;

    private IPCInvocation() {
    }

    public static IPCInvocation obtain(String implClassName, String methodName, Object[] parameters,
                                       Class<?>[] parameterTypes) {
        IPCInvocation invocation = new IPCInvocation();
        invocation.mImplClassName = implClassName;
        invocation.mMethodName = methodName;
        invocation.mParameters = parameters;
        invocation.mParameterTypes = parameterTypes;
        return invocation;
    }

    public static IPCInvocation obtain(String implClassName, String methodName, Object[] parameters,
                                       Class<?>[] parameterTypes, IPCCallback callback) {
        IPCInvocation invocation = obtain(implClassName, methodName, parameters, parameterTypes);
        invocation.mCallbackBinder = callback != null ? callback.asBinder() : null;
        return invocation;
    }

    /** Drops the references the invocation holds, once the call is done. */
    public void release() {
        mImplClassName = null;
        mMethodName = null;
        mParameters = null;
        mParameterTypes = null;
        mCallbackBinder = null;
        resetFlags();
    }

    public String getImplClassName() {
        return mImplClassName;
    }

    public String getMethodName() {
        return mMethodName;
    }

    public Object[] getParameters() {
        return mParameters;
    }

    public Class<?>[] getParameterTypes() {
        return mParameterTypes;
    }

    public IBinder getCallbackBinder() {
        return mCallbackBinder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mImplClassName);
        dest.writeString(mMethodName);
        String[] typeNames = null;
        if (mParameterTypes != null) {
            typeNames = new String[mParameterTypes.length];
            for (int i = 0; i < typeNames.length; i++) {
                typeNames[i] = mParameterTypes[i].getName();
            }
        }
        dest.writeStringArray(typeNames);
        resetFlags();
        if (mCallbackBinder != null) {
            setCallbackFlag();
        }
        writeToParcel2(dest, mParameters);
        if (hasCallbackFlag()) {
            dest.writeStrongBinder(mCallbackBinder);
        }
    }

    private void readFrom(Parcel src) {
        mImplClassName = src.readString();
        mMethodName = src.readString();
        String[] typeNames = src.createStringArray();
        if (typeNames != null) {
            mParameterTypes = new Class<?>[typeNames.length];
            for (int i = 0; i < typeNames.length; i++) {
                mParameterTypes[i] = classForName(typeNames[i]);
            }
        }
        mParameters = (Object[]) readFromParcel(src);
        if (hasCallbackFlag()) {
            mCallbackBinder = src.readStrongBinder();
        }
    }

    private static Class<?> classForName(String name) {
        switch (name) {
            case "boolean": return boolean.class;
            case "byte": return byte.class;
            case "char": return char.class;
            case "short": return short.class;
            case "int": return int.class;
            case "long": return long.class;
            case "float": return float.class;
            case "double": return double.class;
            default:
                try {
                    return Class.forName(name, false, IPCInvocation.class.getClassLoader());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException("unknown parameter type " + name, e);
                }
        }
    }

    @Override
    public String toString() {
        return "IPCInvocation{" + mImplClassName + "." + mMethodName
                + ", types=" + Arrays.toString(mParameterTypes) + "}";
    }

    public static final Creator<IPCInvocation> CREATOR = new Creator<IPCInvocation>() {
        @Override
        public IPCInvocation createFromParcel(Parcel source) {
            IPCInvocation invocation = new IPCInvocation();
            invocation.readFrom(source);
            return invocation;
        }

        @Override
        public IPCInvocation[] newArray(int size) {
            return new IPCInvocation[size];
        }
    };
}
