// Stands for Kotlin's Pair.
package s5;

public final class b_2<A, B> {
    public final A g;
    public final B h;

    public b_2(A g, B h) {
        this.g = g;
        this.h = h;
    }
}
