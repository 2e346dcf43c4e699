/*
 * An abstract, serializable base for style types whose value is a Sizing.
 */
package app.style3;

import app.ui.sizing.Sizing;

import com.velreren.qyui.style.AbsStyle;

import java.io.Serializable;

public abstract class BaseStyle extends AbsStyle<Sizing> implements Serializable {
}
