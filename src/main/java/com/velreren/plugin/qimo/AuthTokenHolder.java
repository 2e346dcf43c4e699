package com.velreren.plugin.qimo;

/**
 * AuthToken持有类
 */
public class AuthTokenHolder {
}
