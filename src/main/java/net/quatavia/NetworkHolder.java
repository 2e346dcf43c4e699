/*
 * Declares an empty class with no fields or methods.
 */
package net.quatavia;

public class NetworkHolder {

}
