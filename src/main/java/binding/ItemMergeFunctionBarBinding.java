package binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * The data binding of layout item_merge_function_bar; the layout binds no variables.
 */
public class ItemMergeFunctionBarBinding extends ViewDataBinding {

    public ItemMergeFunctionBarBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }
}
