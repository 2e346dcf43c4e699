package app.migration

import androidx.room.driver.SupportSQLiteConnection as DatabaseConnection
import androidx.sqlite.SQLiteConnection as NamedThreadFactory
import androidx.sqlite.db.SupportSQLiteDatabase as BuildUtils

/**
 * Steps a schema from startVersion to endVersion. A subclass must override one of the two migrate
 * overloads, or the call ends in NotImplementedError.
 */
public abstract class Migration(
    @JvmField public var startVersion: Int, @JvmField public var endVersion: Int
) {
  /**
   * Should run the necessary migrations.
   *
   * A connection that wraps a database is handed to the database overload; any other connection
   * requires this function to be overridden.
   *
   * @param connection The SQLite connection.
   */
  public open fun migrate(connection: NamedThreadFactory) {
    if (connection is DatabaseConnection) {
      // Only a DatabaseConnection exposes db, so every other connection type falls through to the
      // error below.
      migrate((connection as DatabaseConnection).db)
    } else {
      throw NotImplementedError(
          "Migration functionality with a provided SQLiteDriver requires overriding " +
              "the migrate(SQLiteConnection) function."
      )
    }
  }

  /**
   * Should run the necessary migrations.
   *
   * @param db The database.
   */
  public open fun migrate(db: BuildUtils) {
    throw NotImplementedError(
        "Migration functionality with a SupportSQLiteDatabase (without a provided SQLiteDriver) " +
            "requires overriding the migrate(SupportSQLiteDatabase) function."
    )
  }
}
