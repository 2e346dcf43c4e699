package com.velreren.kaizen.kzview.interfaces;

/**
 * Makes a new Kaizen view of one kind (registered under its view code).
 */
public interface IKaizenViewBuilder {
    IKaizenView build();
}
