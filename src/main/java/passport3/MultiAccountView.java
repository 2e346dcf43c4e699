/*
 * UI side that shows an account list and receives a three-string account result.
 */
package passport3;

public interface MultiAccountView {

    void showAccounts(AccountInfo list);

    void onAccountResult(String result, String resultCode, String message);

}
