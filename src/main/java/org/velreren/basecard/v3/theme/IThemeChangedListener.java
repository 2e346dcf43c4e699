package org.velreren.basecard.v3.theme;

public interface IThemeChangedListener {
}
