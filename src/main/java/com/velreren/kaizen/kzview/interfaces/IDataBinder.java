package com.velreren.kaizen.kzview.interfaces;

/**
 * The data that a Kaizen view tree binds to its views.
 */
public interface IDataBinder {
}
