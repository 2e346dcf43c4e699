package binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * The data binding of layout item_merge_liked; the layout binds no variables.
 */
public class UiTaskRunner extends ViewDataBinding {

    public UiTaskRunner(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }
}
