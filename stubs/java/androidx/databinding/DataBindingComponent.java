// Stand-in for androidx.databinding.DataBindingComponent from the data-binding runtime
// (androidx.databinding:databinding-runtime), which no Maven registry serves.
package androidx.databinding;

/**
 * Holder of binding adapters. The app's layouts declare none, so it has no members.
 */
public interface DataBindingComponent {
}
