package com.velreren.jalronia.model

/**
 * One suggested reply of a message or role.
 */
data class SuggestionData(
    var text: String = ""
)
