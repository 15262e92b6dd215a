/*
 * Declares a binder interface with one method, u2, taking an il.
 */
package com.google.android.gms.internal.ads;

import android.os.IInterface;

public interface ll extends IInterface {
    void u2(il callback);
}
