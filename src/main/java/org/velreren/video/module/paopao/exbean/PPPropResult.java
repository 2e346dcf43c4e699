package org.velreren.video.module.paopao.exbean;

/**
 * Reply to sending a prop: the server code ("A00000" done, "A00004" not logged in, "W00004" too
 * few props) and, when done, the prop data.
 */
public class PPPropResult {
    private String mCode;
    private PPSendPropEntity mData;

    public PPPropResult(String code, PPSendPropEntity data) {
        mCode = code;
        mData = data;
    }

    public String getCode() {
        return mCode;
    }

    public PPSendPropEntity getData() {
        return mData;
    }
}
