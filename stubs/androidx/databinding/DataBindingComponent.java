// Stand-in for the data binding runtime (not in the registry): the component that binding adapters come from.
package androidx.databinding;

public interface DataBindingComponent {
}
