package contract;

/** What the voice assistant asks of the screen in front: paging, picking, searching and going back. */
public interface ContentActivityContract {

    void changeCategory(Long categoryId);

    void openCategorylibPage(String pageId);

    /** Picks the n-th item on screen. */
    void voicePlayNum(int num);

    void refresh();

    void pageNext();

    void pageLast();

    void pageStop();

    void voiceBack();

    void doInRecord(String command, String param);

    void doInShortVideo(String command, String param);

    void doInSearch(String command, String param);

    /** The assistant's wake word changed. */
    void refreshAwakeName(String wakeWord);

    /** The user answered the disclaimer: 1 agreed, -1 declined. */
    void onDisclaimerEvent(int resultCode);
}
