package com.iqiyi.passportsdk.login;

/**
 * What is read of the device that scanned a QR login code.
 */
public class ScannerParser {

    /** The device that scanned the code; agent_group 2 is a TV, 3 a computer, others a phone. */
    public static class ScannedTerminal {
        public int agent_group;
    }
}
