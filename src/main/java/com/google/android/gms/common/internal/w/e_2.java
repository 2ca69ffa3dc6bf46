package com.google.android.gms.common.internal.w;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.internal.j_2;
import com.google.android.gms.common.internal.g_2;
import com.google.android.gms.common.internal.u;

import d.d.a.b.e.b.f_2;

public final class e_2 extends g_2 {
    private final u A;

    public e_2(Context context, Looper looper, com.google.android.gms.common.internal.d_2 clientSettings, u settings,
            com.google.android.gms.common.api.internal.d_2 callbacks, j_2 listener) {
        super(context, looper, 270, clientSettings, callbacks, listener);
        this.A = settings;
    }

    @Override
    public final int h() {
        return 203400000;
    }

    @Override
    protected final IInterface s(IBinder binder) {
        // A null binder yields a null interface, not a proxy.
        if (binder == null) {
            return null;
        }
        // When the binder is in-process and already an a, it is reused. Any other binder gets
        // wrapped in a new proxy.
        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
        return localInterface instanceof a ? (a) localInterface : new a(binder);
    }

    @Override
    public final com.google.android.gms.common.d_2[] v() {
        return f_2.b;
    }

    @Override
    protected final String E() {
        // This descriptor must match the one in a's constructor and in s, or the local-interface
        // lookup will not match.
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    protected final String F() {
        // Action used to bind to the telemetry service.
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    protected final Bundle A() {
        // The service bundle comes from the settings object given at construction.
        return this.A.d();
    }

    @Override
    protected final boolean I() {
        return true;
    }
}
