package com.google.android.gms.common.internal.w;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.internal.r;

/**
 * Client proxy for the IClientTelemetryService binder, identified by the descriptor passed to the
 * superclass.
 */
public final class a extends d.d.a.b.e.b.a implements IInterface {
    a(IBinder binder) {
        super(binder, "com.google.android.gms.common.internal.service.IClientTelemetryService");
    }

    public final void f0(r data) throws RemoteException {
        Parcel parcel = f();
        d.d.a.b.e.b.c_2.c(parcel, data);
        l(1, parcel);
    }
}
