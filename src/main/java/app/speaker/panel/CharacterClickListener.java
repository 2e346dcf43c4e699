package app.speaker.panel;

/**
 * Callback interface on AlbumDetailView
 */
interface CharacterClickListener {
    /**
     * starId is the character id that the adapter stores as the row's tag.
     */
    void onCharacterSelected(String starId);
}
