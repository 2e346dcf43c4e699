/*
 * A Runnable whose run method does nothing.
 */
package org.velreren.android.coreplayer.pridavia;

class LoadRunnable implements Runnable {

    @Override
    public void run() {
    }
}
