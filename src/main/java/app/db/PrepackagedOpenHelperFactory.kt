/*
 * Builds each open helper by first creating one from the delegate factory with the same
 * configuration, then wrapping it in an SQLCopyOpenHelper that also receives the prepackaged
 * database name, file or stream provider and the callback's schema version.
 */
package app.db

import java.io.File
import java.io.InputStream
import java.util.concurrent.Callable
import androidx.sqlite.db.SupportSQLiteOpenHelper

class PrepackagedOpenHelperFactory(private val databaseName: String?, private val databaseFile: File?, private val databaseStreamProvider: Callable<InputStream?>?, private val delegate: SupportSQLiteOpenHelper.Factory) : SupportSQLiteOpenHelper.Factory {
    override fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
        return SQLCopyOpenHelper(configuration.context, databaseName, databaseFile, databaseStreamProvider, configuration.callback.version, delegate.create(configuration))
    }
}
