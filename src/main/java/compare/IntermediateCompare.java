/*
 * Empty package-private subclass of BaseCompare that CompareHelper extends; it adds no members.
 */
package compare;

class IntermediateCompare extends BaseCompare {
}
