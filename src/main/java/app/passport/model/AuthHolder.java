/*
 * Keeps one static, process-wide list of AuthHolder instances that any caller can read or change.
 */
package app.passport.model;

import java.util.ArrayList;
import java.util.List;

public class AuthHolder {
    public static List<AuthHolder> registry = new ArrayList<>();
}
