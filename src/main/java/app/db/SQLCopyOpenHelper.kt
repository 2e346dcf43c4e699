package app.db

import android.content.Context
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import java.util.concurrent.Callable

/**
 * An open helper that puts a prepackaged database in place before the database is first opened:
 * when the database file does not exist yet, it is copied from the asset copyFromAssetPath, else
 * from the file copyFromFile, else from the stream copyFromInputStream (the first one given). A
 * database file that exists is kept as it is. A copied database without a version (SQLite
 * user_version 0) gets databaseVersion, so opening it does not create its tables again. An
 * in-memory database (no name) is not touched.
 */
internal class SQLCopyOpenHelper(
    private val context: Context,
    private val copyFromAssetPath: String?,
    private val copyFromFile: File?,
    private val copyFromInputStream: Callable<InputStream?>?,
    private val databaseVersion: Int,
    private val delegate: SupportSQLiteOpenHelper,
) : SupportSQLiteOpenHelper {

    @Volatile
    private var verified = false

    override val databaseName: String?
        get() = delegate.databaseName

    override fun setWriteAheadLoggingEnabled(enabled: Boolean) {
        delegate.setWriteAheadLoggingEnabled(enabled)
    }

    override val writableDatabase: SupportSQLiteDatabase
        get() {
            ensureDatabaseFile()
            return delegate.writableDatabase
        }

    override val readableDatabase: SupportSQLiteDatabase
        get() {
            ensureDatabaseFile()
            return delegate.readableDatabase
        }

    override fun close() {
        delegate.close()
    }

    @Synchronized
    private fun ensureDatabaseFile() {
        if (verified) {
            return
        }
        val name = databaseName
        if (name == null) {
            verified = true
            return
        }
        val target = context.getDatabasePath(name)
        if (!target.exists()) {
            copyPrepackaged(target)
        }
        verified = true
    }

    private fun copyPrepackaged(target: File) {
        val input = openPrepackaged() ?: return
        target.parentFile?.mkdirs()
        val temp = File.createTempFile("prepackaged-db", ".tmp", context.cacheDir)
        try {
            input.use { source -> FileOutputStream(temp).use { source.copyTo(it) } }
            if (readVersion(temp) == 0 && databaseVersion > 0) {
                writeVersion(temp, databaseVersion)
            }
            if (!temp.renameTo(target)) {
                temp.copyTo(target, overwrite = false)
            }
        } catch (e: IOException) {
            throw RuntimeException("Unable to copy the prepackaged database to $target", e)
        } finally {
            temp.delete()
        }
    }

    private fun openPrepackaged(): InputStream? = when {
        copyFromAssetPath != null -> context.assets.open(copyFromAssetPath)
        copyFromFile != null -> FileInputStream(copyFromFile)
        copyFromInputStream != null -> copyFromInputStream.call()
        else -> null
    }

    /** The user_version in the database file's header (big-endian at offset 60), 0 when short. */
    private fun readVersion(file: File): Int = RandomAccessFile(file, "r").use {
        if (it.length() < HEADER_SIZE) 0 else {
            it.seek(VERSION_OFFSET)
            it.readInt()
        }
    }

    private fun writeVersion(file: File, version: Int) {
        RandomAccessFile(file, "rw").use {
            if (it.length() >= HEADER_SIZE) {
                it.seek(VERSION_OFFSET)
                it.writeInt(version)
            }
        }
    }

    private companion object {
        const val HEADER_SIZE = 100L
        const val VERSION_OFFSET = 60L
    }
}
