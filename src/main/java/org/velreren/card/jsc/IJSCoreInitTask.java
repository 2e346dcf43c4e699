/*
 * Extra setup step run on the JS thread after native initialization succeeds.
 */
package org.velreren.card.jsc;

public interface IJSCoreInitTask {
    public boolean run(JSCore jsCore);
}
