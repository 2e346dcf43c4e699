/*
 * Holds one mutable shared string with a fixed starting value.
 */
package org.velreren.speaker.util

object StringStore {
    var str = "小猪佩奇"
}
