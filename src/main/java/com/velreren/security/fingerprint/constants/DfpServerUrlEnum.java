package com.velreren.security.fingerprint.constants;

/**
 * The fingerprint servers the SDK can report to. Only the default one is known.
 */
public enum DfpServerUrlEnum {
    DEFAULT("https://fp-sign.example/security/dfp/sign");

    private final String url;

    DfpServerUrlEnum(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
