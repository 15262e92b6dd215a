// Stand-in for the ads SDK's consumer interface.
package com.google.android.gms.internal.ads;

public interface k81 {
    void d(Object target);
}
