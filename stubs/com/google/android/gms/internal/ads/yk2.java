// Stand-in for the ads SDK's value type.
package com.google.android.gms.internal.ads;

public class yk2 {
}
