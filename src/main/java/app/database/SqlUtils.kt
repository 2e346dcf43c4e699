/*
 * Adds SQLite helpers: execute compiles and runs one statement, closing it through use even on
 * failure, and throwSqlError raises SQLException.
 */
@file:JvmName("SqlUtils")

package app.database

import android.database.SQLException
import androidx.sqlite.db.SupportSQLiteDatabase as SqlDatabase

fun SqlDatabase.execute(sql: String) {
    compileStatement(sql).use {
        it.execute()
    }
}

fun throwSqlError(code: Int, message: String?): Nothing {
    // For example, code 5 with message "busy" gives "Error code: 5, message: busy", while a null
    // message leaves just "Error code: 5".
    throw SQLException(StringBuilder().apply {
        append("Error code: $code")
        if (message != null) {
            append(", message: $message")
        }
    }.toString())
}
