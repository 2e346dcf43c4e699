/*
 * Groups the roles of one album under its title and id; roles has no default and must be passed.
 */
package com.velreren.jalronia.model

data class SquareAlbumData(
        var albumTitle: String = "",
        var albumId: String = "",
        var roles: MutableList<SquareAlbumRoleData>
) {
}
