package com.velreren.kaizen.kzview.pairs;

/**
 * The ids of a Kaizen view: its int id and the hash of its string id.
 */
public class IdPair {

    private int mIntId;
    private int mStrHashId;

    public int getIntId() {
        return mIntId;
    }

    public void setIntId(int intId) {
        mIntId = intId;
    }

    public int getStrHashId() {
        return mStrHashId;
    }

    public void setStrHashId(int strHashId) {
        mStrHashId = strHashId;
    }

    @Override
    public String toString() {
        return "IdPair{" + mIntId + ", " + mStrHashId + '}';
    }
}
