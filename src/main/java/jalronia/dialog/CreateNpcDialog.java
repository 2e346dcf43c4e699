// Written from its one caller (the square's create button in ChatListActivity): the dialog for making a character; its content stands nowhere in the tree.
package jalronia.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * The dialog that the square's create button shows, in the theme it is given.
 */
public class CreateNpcDialog extends Dialog {

    public CreateNpcDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
