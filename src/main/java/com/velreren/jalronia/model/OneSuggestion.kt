/*
 * Wraps one suggestion text; the empty default permits no-argument construction.
 */
package com.velreren.jalronia.model

data class OneSuggestion(
    var text: String = ""
)
