package org.velreren.speaker.util.pingback.constant;

import java.util.HashMap;
import java.util.Map;

import app.pingback2.SpeakerPingback;

/**
 * One pingback's fields: the page (rpage), block and seat (rseat), the operation type and any
 * extra parameters. Setters return this so that calls chain; the several setter names
 * set the same field. SpeakerPingback sends it.
 */
public class SpeakerPB2Statics {

    public String rpage = "";
    public String block = "";
    public String rseat = "";
    /** How the action was triggered: "0" by touch, "2" by voice. */
    public String opType = "";
    public String animType = "";
    public HashMap<String, String> others = new HashMap<>();

    public SpeakerPB2Statics() {
    }

    // ---- page ----

    public SpeakerPB2Statics rpage(String rpage) {
        this.rpage = rpage;
        return this;
    }

    public SpeakerPB2Statics setRpage(String rpage) {
        return rpage(rpage);
    }

    public SpeakerPB2Statics setPage(String rpage) {
        return rpage(rpage);
    }

    public SpeakerPB2Statics page(String rpage) {
        return rpage(rpage);
    }

    public SpeakerPB2Statics withRpage(String rpage) {
        return rpage(rpage);
    }

    public String getRpage() {
        return rpage;
    }

    // ---- block ----

    public SpeakerPB2Statics block(String block) {
        this.block = block;
        return this;
    }

    public SpeakerPB2Statics setBlock(String block) {
        return block(block);
    }

    public SpeakerPB2Statics withBlock(String block) {
        return block(block);
    }

    // ---- seat ----

    public SpeakerPB2Statics rseat(String rseat) {
        this.rseat = rseat;
        return this;
    }

    public SpeakerPB2Statics setRseat(String rseat) {
        return rseat(rseat);
    }

    public SpeakerPB2Statics setSeat(String rseat) {
        return rseat(rseat);
    }

    public SpeakerPB2Statics seat(String rseat) {
        return rseat(rseat);
    }

    public SpeakerPB2Statics withRseat(String rseat) {
        return rseat(rseat);
    }

    // ---- operation type ----

    public SpeakerPB2Statics setOpType(String opType) {
        this.opType = opType;
        return this;
    }

    public SpeakerPB2Statics interactType(String opType) {
        return setOpType(opType);
    }

    public SpeakerPB2Statics triggerType(String opType) {
        return setOpType(opType);
    }

    public SpeakerPB2Statics setPlaySource(String opType) {
        return setOpType(opType);
    }

    // ---- single parameters ----

    public SpeakerPB2Statics addParam(String key, String value) {
        if (key != null) {
            others.put(key, value);
        }
        return this;
    }

    public SpeakerPB2Statics param(String key, String value) {
        return addParam(key, value);
    }

    public SpeakerPB2Statics putParam(String key, String value) {
        return addParam(key, value);
    }

    public SpeakerPB2Statics addOther(String key, String value) {
        return addParam(key, value);
    }

    public SpeakerPB2Statics setPosition(String position) {
        return addParam("position", position);
    }

    public SpeakerPB2Statics setType(String type) {
        return addParam("type", type);
    }

    public SpeakerPB2Statics setSubType(String subType) {
        return addParam("sub_type", subType);
    }

    public SpeakerPB2Statics setAction(String action) {
        return addParam("action", action);
    }

    public SpeakerPB2Statics setEvent(String event) {
        return addParam("event", event);
    }

    public SpeakerPB2Statics setModule(String module) {
        return addParam("module", module);
    }

    public SpeakerPB2Statics setCommand(String command) {
        return addParam("command", command);
    }

    // ---- parameter maps ----

    public SpeakerPB2Statics addParams(Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                addParam(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    public SpeakerPB2Statics addOthers(Map<String, String> params) {
        return addParams(params);
    }

    public SpeakerPB2Statics setParams(Map<String, String> params) {
        return addParams(params);
    }

    public SpeakerPB2Statics params(Map<String, String> params) {
        return addParams(params);
    }

    public SpeakerPB2Statics extras(Map<String, String> params) {
        return addParams(params);
    }

    public SpeakerPB2Statics setExtras(Map<String, String> params) {
        return addParams(params);
    }

    public SpeakerPB2Statics setExtParams(Map<String, String> params) {
        return addParams(params);
    }

    /** Sends this pingback: a click when {@code click} is true, else a show. */
    public void send(boolean click) {
        if (click) {
            SpeakerPingback.sendClickPingback(this);
        } else {
            SpeakerPingback.sendShowPingback(this, false);
        }
    }
}
