package com.google.android.gms.internal.ads;

import android.os.IBinder;
import android.os.Parcel;

/**
 * Proxy for the remote listener. The descriptor string must match the one the remote side checks.
 */
public final class RewardedVideoAdListenerProxy extends BaseProxy implements IRewardedVideoAdListener{
    public RewardedVideoAdListenerProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.internal.reward.client.IRewardedVideoAdListener");
    }

    /**
     * Each method sends a parcel with a fixed transaction code from 1 to 8. The codes must stay in
     * step with the remote implementation.
     */
    @Override
    public final void H0(l00 listener) {
        Parcel data = this.obtainAndWriteInterfaceToken();
        ParcelHelper.writeStrongInterface(data, listener);
        this.transactAndReadExceptionReturnVoid(data, 5);
    }

    @Override
    public final void d() {
        this.transactAndReadExceptionReturnVoid(this.obtainAndWriteInterfaceToken(), 4);
    }

    @Override
    public final void e() {
        this.transactAndReadExceptionReturnVoid(this.obtainAndWriteInterfaceToken(), 6);
    }

    @Override
    public final void g() {
        this.transactAndReadExceptionReturnVoid(this.obtainAndWriteInterfaceToken(), 1);
    }

    @Override
    public final void j() {
        this.transactAndReadExceptionReturnVoid(this.obtainAndWriteInterfaceToken(), 2);
    }

    @Override
    public final void l() {
        this.transactAndReadExceptionReturnVoid(this.obtainAndWriteInterfaceToken(), 8);
    }

    @Override
    public final void o() {
        this.transactAndReadExceptionReturnVoid(this.obtainAndWriteInterfaceToken(), 3);
    }

    /**
     * The state is the only argument written to the parcel.
     */
    @Override
    public final void x(int state) {
        Parcel data = this.obtainAndWriteInterfaceToken();
        data.writeInt(state);
        this.transactAndReadExceptionReturnVoid(data, 7);
    }
}
