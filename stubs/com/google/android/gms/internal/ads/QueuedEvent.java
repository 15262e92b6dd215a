// Stand-in for the ads SDK's queued event.
package com.google.android.gms.internal.ads;

public class QueuedEvent {
}
