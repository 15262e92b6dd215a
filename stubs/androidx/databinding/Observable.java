// Stand-in for the data-binding observable and its property-changed callback.
package androidx.databinding;

public interface Observable {
    abstract class OnPropertyChangedCallback {
        public abstract void onPropertyChanged(Observable sender, int propertyId);
    }
}
