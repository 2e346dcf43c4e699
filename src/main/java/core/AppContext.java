package core;

import android.content.Context;

import org.velreren.context.QyContext;

public class AppContext {

    public static Context getContext() {
        return QyContext.getAppContext();
    }
}
