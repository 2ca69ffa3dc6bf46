/*
 * Binder proxy for the IClientTelemetryService interface: log writes the TelemetryData into a
 * parcel from zaa and sends it with zad as transaction code 1.
 */
package com.google.android.gms.common.internal.w;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.internal.TelemetryData;

public final class a extends com.google.android.gms.internal.base.zaa implements IInterface {
    a(IBinder binder) {
        super(binder, "com.google.android.gms.common.internal.service.IClientTelemetryService");
    }

    public final void log(TelemetryData data) throws RemoteException {
        Parcel parcel = zaa();
        com.google.android.gms.internal.base.zac.zad(parcel, data);
        zad(1, parcel);
    }
}
