/*
 * A named thing; MergeItem keeps one per side, and either may be null.
 */
package jaltalio;

public interface NamedElement {
  String getName();
}
