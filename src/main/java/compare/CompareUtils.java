/*
 * Public final end of the chain, exposing compareNullable by inheritance; it declares nothing
 * itself.
 */
package compare;

public final class CompareUtils extends CompareHelper {

}
