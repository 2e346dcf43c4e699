package org.velreren.video.module.traffic.exbean;

import org.velreren.video.module.icommunication.ModuleBean;

/** A request to the "traffic" module by action code, with one text argument. */
public class TrafficExBean extends ModuleBean {
    public String sValue1;

    public TrafficExBean(int action) {
        mAction = action;
    }
}
