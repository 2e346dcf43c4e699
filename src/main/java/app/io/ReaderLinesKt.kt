package app.io

import java.io.BufferedReader

/**
 * Returns a sequence of lines of text from the buffered reader.
 *
 * The sequence can be iterated only once.
 */
fun BufferedReader.toLineSequence(): Sequence<String> = LineSequence(this).constrainOnce()
