/*
 * Pairs an integer type code with a message string; neither field has a default.
 */
package com.velreren.jalronia.model

data class EventMessage(
    val type: Int,
    val message: String
)
