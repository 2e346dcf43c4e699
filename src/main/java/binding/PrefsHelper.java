package binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * The data binding of layout item_merge_loading; the layout binds no variables.
 */
public class PrefsHelper extends ViewDataBinding {

    public PrefsHelper(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }
}
