/*
 * Holds a title, a subtitle and an optional list of characters; title and subtitle default to
 * empty strings, the list to null.
 */
package com.iqiyi.videoview

import com.velreren.video.speaker.galroto.v2.bean.CharacterForPad

class CharacterInfo {
    var title: String = ""
    var subtitle: String = ""
    private var characters: List<CharacterForPad>? = null
    fun getCharacters(): List<CharacterForPad>? {
        return characters
    }

    fun setCharacters(characters: List<CharacterForPad>?) {
        this.characters = characters
    }
}
