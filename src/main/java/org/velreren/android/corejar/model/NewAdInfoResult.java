package org.velreren.android.corejar.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The ads of an ad slot, with the response code and reason of the ad request.
 */
public class NewAdInfoResult {

    private int slotid;
    private int respcode;
    private String reason;
    private final List<AD> ads = new ArrayList<>();

    public void setSlotid(int slotid) {
        this.slotid = slotid;
    }

    public void setRespcode(int respcode) {
        this.respcode = respcode;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void addAD(AD ad) {
        if (ad != null) {
            ads.add(ad);
        }
    }
}
