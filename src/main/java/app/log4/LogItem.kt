/*
 * Immutable pair of a log type key, matched against LogFileWriter's types, and the text to append.
 */
package app.log4

class LogItem : Any {
    private val logType: String
    private val logContent: String
    constructor(logType: String, logContent: String) {
        this.logType = logType
        this.logContent = logContent
    }

    fun getContent() : String {
        return logContent
    }

    fun getLogType() : String {
        return logType
    }
}
