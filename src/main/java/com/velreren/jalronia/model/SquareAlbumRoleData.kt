/*
 * Holds one role within an album and repeats that album's title and id; every field has a default,
 * so it can be built with no arguments.
 */
package com.velreren.jalronia.model

data class SquareAlbumRoleData(
        var name: String = "",
        var roleId: String = "",
        var chatCount: Long = 0,
        var avatar: String = "",
        var albumTitle: String = "",
        var albumId: String = ""
) {
}
