package common;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

/**
 * The view model of the chat background page; the page keeps its state itself.
 */
public class ChangeBgViewModel extends AndroidViewModel {

    public ChangeBgViewModel(@NonNull Application application) {
        super(application);
    }
}
