package org.velreren.android.corejar.thread;

public class IDataTask {
}
