// Stand-in for the ads SDK's callback interface.
package com.google.android.gms.internal.ads;

import android.os.IInterface;

public interface il extends IInterface {
}
