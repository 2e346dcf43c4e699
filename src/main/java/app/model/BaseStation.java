/*
 * Mutable serializable bean for one cellular base station or radio reading. It holds identifiers
 * such as cell ID, LAC, MCC and MNC, signal values such as RSSI, RSRP, RSRQ and level, and radio
 * details such as ARFCN, PCI, channel, frequency and bandwidth. The accessors read and write the
 * fields directly, with no validation, range check or unit conversion.
 */
package app.model;

import java.io.Serializable;

/**
 * Measurements are boxed types that start null, so a value that was never set can be told apart
 * from a real zero. Code that unboxes a getter's result without a null check throws
 * NullPointerException.
 */
public class BaseStation implements Serializable {

    /**
     * The fixed serialVersionUID of 1 keeps the stream identity stable, so older streams still
     * load after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private Integer cellId = null;
    private Boolean connected = null;
    private Integer rssi = null;
    private Integer lac = null;
    private Integer mnc = null;
    private String mac;
    private String name;
    private Integer networkType = null;
    private Integer signal = null;
    private Integer level = null;
    private Integer frequency = null;
    private Integer channel = null;
    private Integer bandwidth = null;
    private Integer mcc = null;
    private Integer asu = null;
    private Integer type = null;
    private Integer psc = null;
    private Integer pci = null;
    private Integer arfcn = null;
    private Integer rsrp = null;
    private Long timestamp = null;
    private Integer rsrq = null;
    /** Tracking area code of an LTE or NR cell. */
    private Integer tac = null;
    /**
     * scanTime is the only primitive measurement, and getScanTime returns -1 until setScanTime is
     * called.
     */
    private long scanTime = -1;

    public String getMac() {
        return mac;
    }

    public String getName() {
        return this.name;
    }

    public Integer getSignal() {
        return signal;
    }

    public Integer getAsu() {
        return asu;
    }

    public Integer getType() {
        return type;
    }

    public Integer getPsc() {
        return psc;
    }

    /**
     * Returns a boxed Integer. Compare values with equals or after unboxing, because == between
     * two Integer objects compares references and can fail for equal values outside the small
     * cached range.
     */
    public Integer getRssi() {
        return rssi;
    }

    public Integer getLac() {
        return lac;
    }

    /**
     * May return null even when scanTime has been set, because the two timestamps are separate
     * fields that are set independently.
     */
    public Long getTimestamp() {
        return timestamp;
    }

    public Integer getRsrq() {
        return rsrq;
    }

    public Integer getLevel() {
        return level;
    }

    /**
     * Returns a Boolean that is null until set, so writing it directly in an if condition throws
     * NullPointerException for an unset reading.
     */
    public Boolean getConnected() {
        return connected;
    }

    public Integer getChannel() {
        return channel;
    }

    public Integer getBandwidth() {
        return bandwidth;
    }

    public Integer getFrequency() {
        return frequency;
    }

    public Integer getMcc() {
        return mcc;
    }

    public Integer getPci() {
        return pci;
    }

    public Integer getRsrp() {
        return rsrp;
    }

    public Integer getArfcn() {
        return arfcn;
    }

    public Integer getNetworkType() {
        return networkType;
    }

    /**
     * A return of -1 means setScanTime has not been called on this instance.
     */
    public long getScanTime() {
        return scanTime;
    }

    public Integer getCellId() {
        return cellId;
    }

    public Integer getMnc() {
        return mnc;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSignal(Integer signal) {
        this.signal = signal;
    }

    public void setAsu(Integer asu) {
        this.asu = asu;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setPsc(Integer psc) {
        this.psc = psc;
    }

    public void setRssi(Integer rssi) {
        this.rssi = rssi;
    }

    public void setLac(Integer lac) {
        this.lac = lac;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setRsrq(Integer rsrq) {
        this.rsrq = rsrq;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public void setConnected(Boolean connected) {
        this.connected = connected;
    }

    public void setChannel(Integer channel) {
        this.channel = channel;
    }

    public void setBandwidth(Integer bandwidth) {
        this.bandwidth = bandwidth;
    }

    public void setFrequency(Integer frequency) {
        this.frequency = frequency;
    }

    public void setMcc(Integer mcc) {
        this.mcc = mcc;
    }

    public void setPci(Integer pci) {
        this.pci = pci;
    }

    public void setArfcn(Integer arfcn) {
        this.arfcn = arfcn;
    }

    public void setRsrp(Integer rsrp) {
        this.rsrp = rsrp;
    }

    public void setNetworkType(Integer networkType) {
        this.networkType = networkType;
    }

    public void setScanTime(long scanTime) {
        this.scanTime = scanTime;
    }

    public void setCellId(Integer cellId) {
        this.cellId = cellId;
    }

    public void setMnc(Integer mnc) {
        this.mnc = mnc;
    }

    public void setTac(Integer tac) {
        this.tac = tac;
    }

}
