/*
 * Four account-flow event kinds, as plain constants with no fields.
 */
package app.membership;

public enum AccountEvent {
    PopBlockShow,
    LoginSuccess,
    SwitchUserSuccess,
    ReceiveMemRightSuccess
}
