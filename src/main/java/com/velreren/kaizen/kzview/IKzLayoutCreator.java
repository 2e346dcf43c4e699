package com.velreren.kaizen.kzview;

import com.velreren.kaizen.kzview.interfaces.IKaizenView;

/**
 * Makes the view tree of a named template, for the templates that include it.
 */
public interface IKzLayoutCreator {
    IKaizenView generateKzLayout(String tplName);
}
