package com.velreren.qyui.style.provider;

import com.velreren.qyui.style.theme.StyleSetProvider;

/**
 * Resolves the styles and the css classes that a theme's css names.
 */
public interface StyleProvider extends app.style.StyleProvider, StyleSetProvider {
}
