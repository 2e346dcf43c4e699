/*
 * Delivers user info packed in a Bundle, or reports a failure.
 */
package auth.login;

import android.os.Bundle;

public interface UserInfoCallback {
    void onGetUserInfo(Bundle userInfoBundle);
    void onFail();
}
