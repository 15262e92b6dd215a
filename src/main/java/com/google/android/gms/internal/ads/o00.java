package com.google.android.gms.internal.ads;

import android.os.IBinder;
import android.os.Parcel;

/**
 * Proxy for the remote listener. The descriptor string must match the one the remote side checks.
 */
public final class o00 extends oe implements p00{
    public o00(IBinder binder) {
        super(binder, "com.google.android.gms.ads.internal.reward.client.IRewardedVideoAdListener");
    }

    /**
     * Each method sends a parcel with a fixed transaction code from 1 to 8. The codes must stay in
     * step with the remote implementation.
     */
    @Override
    public final void H0(l00 listener) {
        Parcel object = this.q();
        qe.e(object, listener);
        this.b0(object, 5);
    }

    @Override
    public final void d() {
        this.b0(this.q(), 4);
    }

    @Override
    public final void e() {
        this.b0(this.q(), 6);
    }

    @Override
    public final void g() {
        this.b0(this.q(), 1);
    }

    @Override
    public final void j() {
        this.b0(this.q(), 2);
    }

    @Override
    public final void l() {
        this.b0(this.q(), 8);
    }

    @Override
    public final void o() {
        this.b0(this.q(), 3);
    }

    /**
     * The state is the only argument written to the parcel.
     */
    @Override
    public final void x(int state) {
        Parcel object = this.q();
        object.writeInt(state);
        this.b0(object, 7);
    }
}
