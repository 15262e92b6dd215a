// Stand-in for the ads SDK's pending task set.
package com.google.android.gms.internal.ads;

import java.util.HashSet;
import java.util.Set;

import tasks.TaskSource;

public final class rr1 {
    public final Set<TaskSource> e = new HashSet<>();
    public final Object f = new Object();
}
