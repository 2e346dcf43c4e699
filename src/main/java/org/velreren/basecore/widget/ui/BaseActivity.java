package org.velreren.basecore.widget.ui;

/**
 * The base of the app's own activities: a fragment activity that asks for permissions and hands
 * on activity results (see BasePermissionActivity).
 */
public class BaseActivity extends BasePermissionActivity {
}
