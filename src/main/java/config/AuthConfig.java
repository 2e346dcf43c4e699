/*
 * Overrides DefaultParameters so getQiyiId returns null and getSignature returns three fixed
 * numbers joined by underscores.
 */
package config;

import app.params.DefaultParameters;

public class AuthConfig extends DefaultParameters
{
    @Override
    public String getQiyiId() {
        return null;
    }

    @Override
    public String getSignature() {
        return "7" + '_' + Integer.toString(72) + '_' + Integer.toString(0x69);
    }
}
