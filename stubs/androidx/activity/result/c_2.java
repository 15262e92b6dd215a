// Stand-in for the ads SDK's full-screen content callback: b when the ad is dismissed, d when it is shown.
package androidx.activity.result;

public abstract class c_2 {
    public abstract void b();

    public abstract void d();
}
