/*
 * Mutable avatar and user id strings; both arguments can be omitted.
 */
package com.velreren.jalronia.model

data class BotUsers(var avatar: String = "", var userId: String = "")
