// Stand-in: the feedback server's AES key (kept outside this source): a random key made once per process stands in, so no server could read what it encrypts.
package app.crypto;

import java.security.SecureRandom;

/**
 * The 16-character key AesUtil encrypts with. The real key is not part of this source; a random one
 * is made on first use and kept for the life of the process.
 */
class AesKeyHolder {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private static String key;

    static synchronized String getKey() {
        if (key == null) {
            SecureRandom random = new SecureRandom();
            char[] chars = new char[16];
            for (int i = 0; i < chars.length; i++) {
                chars[i] = HEX[random.nextInt(HEX.length)];
            }
            key = new String(chars);
        }
        return key;
    }
}
