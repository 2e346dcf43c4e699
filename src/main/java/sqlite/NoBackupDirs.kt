/*
 * Returns the context's no-backup files directory, which Android excludes from automatic backup.
 */
package sqlite

import android.content.Context
import java.io.File

object NoBackupDirs {
    @JvmStatic
    fun getNoBackupDir(context: Context): File {
        return context.noBackupFilesDir
    }
}
