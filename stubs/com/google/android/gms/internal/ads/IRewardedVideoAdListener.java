// Stand-in for the ads SDK's rewarded-video listener interface.
package com.google.android.gms.internal.ads;

import android.os.IInterface;

public interface IRewardedVideoAdListener extends IInterface {
    void H0(l00 listener);

    void d();

    void e();

    void g();

    void j();

    void l();

    void o();

    void x(int state);
}
