package org.velreren.android.corejar.thread.impl;

public class BaseIfaceDataTask {
}
