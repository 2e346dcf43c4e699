/*
 * Empty subclass of IntermediateCompare that CompareUtils extends; it declares no members.
 */
package compare;

class CompareHelper extends IntermediateCompare {
}
