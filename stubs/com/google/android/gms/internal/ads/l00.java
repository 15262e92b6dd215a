// Stand-in for the ads SDK's reward item interface.
package com.google.android.gms.internal.ads;

import android.os.IInterface;

public interface l00 extends IInterface {
}
