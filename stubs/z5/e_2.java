// Stands for Kotlin's Ref.BooleanRef.
package z5;

public final class e_2 {
    public boolean g;
}
