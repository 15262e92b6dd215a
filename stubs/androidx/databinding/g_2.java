// Stand-in for the data-binding property-change registry.
package androidx.databinding;

public final class g_2 extends c_2 {
}
