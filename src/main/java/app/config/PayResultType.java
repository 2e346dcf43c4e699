/*
 * Separates two kinds of pay outcome: a successful payment and a consume result.
 */
package app.config;

public enum PayResultType {
    PAY_SUCCESS,
    CONSUME_RESULT
}
