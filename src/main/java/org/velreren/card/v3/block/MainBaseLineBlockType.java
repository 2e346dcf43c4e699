/*
 * Holds one int constant, 1024, and a public constructor with nothing to set up.
 */
package org.velreren.card.v3.block;

public class MainBaseLineBlockType {

   public final static int  TYPE_Test_1024= 1024;

    public MainBaseLineBlockType() {
    }
}
