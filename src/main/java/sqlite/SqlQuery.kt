package sqlite

import androidx.sqlite.db.SupportSQLiteProgram as SqliteProgram
import androidx.sqlite.db.SupportSQLiteQuery as BindableQuery

/**
 * A simple query in a database with optional bind arguments.
 */
class SqlQuery(
    private val query: String,
    private val bindArgs: Array<Any?>?,
) : BindableQuery {

    override val sql: String
        get() = query

    override val argCount: Int
        get() = bindArgs?.size ?: 0

    override fun bindTo(statement: SqliteProgram) = bindAll(statement, bindArgs)

    companion object {

        /**
         * Binds the given arguments into the given sqlite statement.
         * @param statement the sqlite program to bind args into.
         * @param bindArgs the arguments to bind, or null if none.
         */
        fun bindAll(statement: SqliteProgram, bindArgs: Array<Any?>?) {
            // SQLite bind indices are 1-based, so element 0 binds at index 1. A null array binds
            // nothing.
            bindArgs?.forEachIndexed { index: Int, any: Any? -> bindValue(statement, index + 1, any) }
        }

        /**
         * Binds a single value at the given 1-based index.
         */
        private fun bindValue(
            statement: SqliteProgram,
            index: Int,
            value: Any?,
        ) = when (value) {
            null -> statement.bindNull(index)
            is ByteArray -> statement.bindBlob(index, value)
            is Float -> statement.bindDouble(index, value.toDouble())
            is Double -> statement.bindDouble(index, value)
            is Long -> statement.bindLong(index, value)
            is Int -> statement.bindLong(index, value.toLong())
            is Short -> statement.bindLong(index, value.toLong())
            is Byte -> statement.bindLong(index, value.toLong())
            is String -> statement.bindString(index, value)
            is Boolean -> {
                // SQLite has no boolean type, so true binds as 1 and false as 0.
                val intValue = if (value) 1L else 0L
                statement.bindLong(index, intValue)
            }
            else -> throw IllegalArgumentException(
                "Cannot bind $value at index $index Supported types: Null, ByteArray, Float, " +
                        "Double, Long, Int, Short, Byte, String",
            )
        }
    }
}
