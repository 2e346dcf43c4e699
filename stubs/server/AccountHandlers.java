// The local server replacement's sign-in stand-in routes.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * A plain stand-in of the sign-in server: QR tokens, SMS codes, the signed-in user and the
 * accounts' icons (a plain square each, at the server's address of the icon's path). The accounts
 * are the catalogue's {@code accounts} (uid, phone, area_code, nickname, icon); a number without
 * one gets an account at its first SMS login. A sent code is printed in the server's log, as the
 * SMS would reach the phone, and only the last code sent to a number signs it in, once. The
 * signed-in users are kept by their authcookie; nobody has a VIP. No phone scans the QR codes
 * here: a test's own call to {@link #scanQr}, {@link #cancelQr} or {@link #confirmQr} stands for
 * the phone that scans.
 */
public final class AccountHandlers {

    /** The poll's answer for a code nobody scanned yet: any code but A00000, P01006, P01007. */
    static final String QR_WAITING = "P01005";
    static final String QR_SCANNED = "P01006";
    static final String QR_CANCELLED = "P01007";
    /** The answer to a wrong SMS code; the login page shows it under the code. */
    static final String WRONG_CODE = "P00180";

    private static final SecureRandom RANDOM = new SecureRandom();
    /** The last code sent to each number ("area code" + " " + number). */
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    /** The accounts made at a first login, by number. */
    private static final Map<String, JsonObject> NEW_ACCOUNTS = new ConcurrentHashMap<>();
    /** The signed-in users' accounts by authcookie. */
    private static final Map<String, JsonObject> SESSIONS = new ConcurrentHashMap<>();
    /** The QR tokens and their state (a QR_ code, or A00000 with the authcookie of the login). */
    private static final Map<String, String[]> QR_TOKENS = new ConcurrentHashMap<>();

    private AccountHandlers() {
    }

    static void register(LocalServer server) {
        server.route("/qrcode/gen_login_token.action", call -> qrToken());
        server.route("/qrcode/is_token_login.action", AccountHandlers::qrState);
        server.route("/qrcode", AccountHandlers::qrImage);
        server.route("/user/check_account.action", AccountHandlers::checkAccount);
        server.route("/verifycenter/check_env.action", AccountHandlers::checkEnvironment);
        server.route("/phone/secure_send_cellphone_authcode.action", AccountHandlers::sendCode);
        server.route("/reglogin/cellphone_authcode_login.action", AccountHandlers::smsLogin);
        server.route("/profile/info.action", AccountHandlers::info);
        server.route("/user/logout.action", AccountHandlers::logout);
        server.route(".png", AccountHandlers::icon);
    }

    /** An account's icon (its catalogue path): a small square of one colour. */
    private static byte[] icon(LocalServer.Call call) throws Exception {
        for (JsonObject a : call.server.catalogue().list("accounts")) {
            if (a.get("icon").getAsString().equals(call.path)) {
                BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                for (int y = 0; y < 64; y++) {
                    for (int x = 0; x < 64; x++) {
                        image.setRGB(x, y, 0x3080C0);
                    }
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(image, "png", out);
                return out.toByteArray();
            }
        }
        return null;
    }

    /** The last code sent to the number (area code 86), as the phone's SMS shows it; null if none. */
    public static String lastCode(String phone) {
        return CODES.get(key("86", phone));
    }

    /** Whether the authcookie belongs to a signed-in user. */
    public static boolean isSignedIn(String authcookie) {
        return authcookie != null && SESSIONS.containsKey(authcookie);
    }

    /** The uid of the signed-in user of the authcookie; null when it belongs to nobody signed in. */
    static String uidOf(String authcookie) {
        JsonObject account = authcookie == null ? null : SESSIONS.get(authcookie);
        return account == null ? null : account.get("uid").getAsString();
    }

    /** The phone scanned the QR code of token. */
    public static void scanQr(String token) {
        setQr(token, QR_SCANNED, null);
    }

    /** The phone cancelled the login of the QR code of token. */
    public static void cancelQr(String token) {
        setQr(token, QR_CANCELLED, null);
    }

    /** The phone of the account with the number confirmed the login of the QR code of token. */
    public static void confirmQr(LocalServer server, String token, String phone) {
        JsonObject account = account(server.catalogue(), "86", phone);
        if (account != null) {
            setQr(token, "A00000", signIn(account));
        }
    }

    private static void setQr(String token, String state, String authcookie) {
        if (QR_TOKENS.containsKey(token)) {
            QR_TOKENS.put(token, new String[]{state, authcookie});
        }
    }

    private static JsonObject qrToken() {
        String token = random(16);
        QR_TOKENS.put(token, new String[]{QR_WAITING, null});
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        return ok(data);
    }

    /** The picture of the QR code of the data parameter (the login address with the token). */
    private static byte[] qrImage(LocalServer.Call call) throws Exception {
        int size = Math.max(21, Math.min(1000, call.intParam("width", 240)));
        BitMatrix matrix = new QRCodeWriter().encode(String.valueOf(call.param("data")), BarcodeFormat.QR_CODE, size, size);
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static JsonObject qrState(LocalServer.Call call) {
        String[] state = QR_TOKENS.get(String.valueOf(call.param("token")));
        if (state == null) {
            return failure("P01008", "unknown QR token");
        }
        if (!"A00000".equals(state[0])) {
            return failure(state[0], QR_SCANNED.equals(state[0]) ? "scanned" : QR_CANCELLED.equals(state[0])
                    ? "cancelled" : "not scanned yet");
        }
        QR_TOKENS.remove(call.param("token"));
        JsonObject data = new JsonObject();
        data.addProperty("authcookie", state[1]);
        return ok(data);
    }

    private static JsonObject checkAccount(LocalServer.Call call) {
        String phone = phone(call.param("account"));
        if (!validPhone(call.param("area_code"), phone)) {
            return failure("P00101", "invalid phone number");
        }
        JsonObject answer = ok(null);
        answer.addProperty("data", account(call.server.catalogue(), call.param("area_code"), phone) != null);
        return answer;
    }

    private static JsonObject checkEnvironment(LocalServer.Call call) {
        if (!validPhone(call.param("area_code"), phone(call.param("phone")))) {
            return failure("P00101", "invalid phone number");
        }
        JsonObject data = new JsonObject();
        data.addProperty("level", 0);
        return ok(data);
    }

    private static JsonObject sendCode(LocalServer.Call call) {
        String areaCode = areaCode(call.param("area_code"));
        String phone = phone(call.param("cellphoneNumber"));
        if (!validPhone(areaCode, phone)) {
            return failure("P00101", "invalid phone number");
        }
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        CODES.put(key(areaCode, phone), code);
        System.out.println("[local-server] SMS to +" + areaCode + " " + phone + ": your login code is " + code);
        return ok(new JsonObject());
    }

    private static JsonObject smsLogin(LocalServer.Call call) {
        String areaCode = areaCode(call.param("area_code"));
        String phone = phone(call.param("cellphoneNumber"));
        String code = call.param("authCode");
        if (code == null || !CODES.remove(key(areaCode, phone), code)) {
            return failure(WRONG_CODE, "验证码不匹配");
        }
        JsonObject account = account(call.server.catalogue(), areaCode, phone);
        boolean newUser = account == null;
        if (newUser) {
            account = new JsonObject();
            account.addProperty("uid", String.valueOf(2000 + NEW_ACCOUNTS.size() + 1));
            account.addProperty("phone", phone);
            account.addProperty("area_code", areaCode);
            account.addProperty("nickname", masked(phone));
            account.addProperty("icon", "");
            NEW_ACCOUNTS.put(key(areaCode, phone), account);
        }
        JsonObject data = new JsonObject();
        data.addProperty("authcookie", signIn(account));
        data.addProperty("isNewUser", newUser);
        return ok(data);
    }

    /** The signed-in user's profile, as the passport's login parser reads it; no VIP. */
    private static JsonObject info(LocalServer.Call call) {
        JsonObject account = SESSIONS.get(String.valueOf(call.param("authcookie")));
        if (account == null) {
            return failure("A00001", "not signed in");
        }
        JsonObject user = new JsonObject();
        user.addProperty("uid", account.get("uid").getAsString());
        user.addProperty("nickname", account.get("nickname").getAsString());
        user.addProperty("phone", masked(account.get("phone").getAsString()));
        user.addProperty("area_code", account.get("area_code").getAsString());
        String icon = account.get("icon").getAsString();
        user.addProperty("icon", icon.isEmpty() ? "" : call.server.baseUrl() + icon);
        user.addProperty("activated", "1");
        JsonObject data = new JsonObject();
        data.add("userinfo", user);
        data.add("vip_list", new JsonArray());
        return ok(data);
    }

    private static JsonObject logout(LocalServer.Call call) {
        SESSIONS.remove(String.valueOf(call.param("authcookie")));
        return ok(null);
    }

    private static String signIn(JsonObject account) {
        String authcookie = random(24);
        SESSIONS.put(authcookie, account);
        return authcookie;
    }

    private static JsonObject account(Catalogue catalogue, String areaCode, String phone) {
        String area = areaCode(areaCode);
        for (JsonObject a : catalogue.list("accounts")) {
            if (a.get("phone").getAsString().equals(phone) && a.get("area_code").getAsString().equals(area)) {
                return a;
            }
        }
        return NEW_ACCOUNTS.get(key(area, phone));
    }

    /** The numbers come as typed, or Base64-encoded (URL safe) where the passport encodes them. */
    private static String phone(String value) {
        if (value == null || value.matches("[0-9]*")) {
            return value == null ? "" : value;
        }
        try {
            return new String(Base64.getUrlDecoder().decode(value), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return value;
        }
    }

    private static boolean validPhone(String areaCode, String phone) {
        String area = areaCode(areaCode);
        if ("86".equals(area)) {
            return phone.matches("1[0-9]{10}");
        }
        return phone.matches("[0-9]{5,15}");
    }

    private static String areaCode(String areaCode) {
        return areaCode == null || areaCode.isEmpty() ? "86" : areaCode;
    }

    private static String key(String areaCode, String phone) {
        return areaCode(areaCode) + " " + phone;
    }

    private static String masked(String phone) {
        return phone.length() < 7 ? phone : phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    private static String random(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static JsonObject ok(JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "A00000");
        answer.addProperty("msg", "");
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    private static JsonObject failure(String code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }
}
