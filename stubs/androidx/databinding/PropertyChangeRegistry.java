// Stand-in for the data-binding property-change registry.
package androidx.databinding;

public final class PropertyChangeRegistry extends CallbackRegistry {
}
