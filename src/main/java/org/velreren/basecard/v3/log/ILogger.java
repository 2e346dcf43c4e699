package org.velreren.basecard.v3.log;

public interface ILogger {
}
