/*
 * Hands out the app's Database to code that needs one.
 */
package app.database2;

import app.database.Database;

public interface DatabaseProvider {
	Database getDatabase();
}
