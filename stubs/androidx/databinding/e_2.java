// Stand-in for the data-binding property-changed callback.
package androidx.databinding;

public abstract class e_2 {
    public abstract void a();
}
