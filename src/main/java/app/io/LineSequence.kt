/*
 * Wraps a BufferedReader as a lazy sequence that yields each line until readLine returns null.
 */
package app.io

import java.io.BufferedReader

internal class LineSequence(private val reader: BufferedReader) : Sequence<String> {
    override fun iterator(): Iterator<String> = iterator {
        var line = reader.readLine()
        while (line != null) {
            yield(line)
            line = reader.readLine()
        }
    }
}
