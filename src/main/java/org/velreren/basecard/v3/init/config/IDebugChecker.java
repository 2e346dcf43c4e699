package org.velreren.basecard.v3.init.config;

public interface IDebugChecker {
}
