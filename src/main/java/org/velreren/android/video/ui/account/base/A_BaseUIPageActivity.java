package org.velreren.android.video.ui.account.base;

/**
 * An account activity that shows its steps as pages (PUIPageActivity is the one the app builds):
 * the page calls that the account views make on it.
 */
public abstract class A_BaseUIPageActivity extends AccountBaseActivity {

    public abstract void openUIPage(int uiPageId);

    public abstract void openUIPage(int uiPageId, Object data);

    public abstract void replaceUIPage(int uiPageId, Object data);

    public abstract void replaceUIPage(int uiPageId, boolean replace, Object data);
}
