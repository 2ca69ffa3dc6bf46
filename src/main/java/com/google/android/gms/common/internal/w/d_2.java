package com.google.android.gms.common.internal.w;

import android.content.Context;

import com.google.android.gms.common.api.internal.n;
import com.google.android.gms.common.internal.r;
import com.google.android.gms.common.internal.t;
import com.google.android.gms.common.internal.u;

import d.d.a.b.e.b.f_2;
import d.d.a.b.h.i_2;

public final class d_2 extends com.google.android.gms.common.api.e_2 implements t {
    public static final int l;
    private static final com.google.android.gms.common.api.a.g_2 i;
    private static final com.google.android.gms.common.api.a.a_2 j;
    private static final com.google.android.gms.common.api.a k;

    static {
        l = 0;
        com.google.android.gms.common.api.a.g_2 clientKey = new com.google.android.gms.common.api.a.g_2<>();
        i = clientKey;
        c_2 clientBuilder = new c_2();
        j = clientBuilder;
        k = new com.google.android.gms.common.api.a<>("ClientTelemetry.API", clientBuilder, clientKey);
    }

    public d_2(Context context, u settings) {
        super(context, k, settings, com.google.android.gms.common.api.e_2.a.c);
    }

    /**
     * Each call wraps the data in a b_2, and b_2 forwards it to the telemetry service once a
     * client is connected.
     */
    @Override
    public final i_2<Void> a(r data) {
        n.a builder = n.a();
        builder.d(f_2.a);
        builder.c(false);
        builder.b(new b_2(data));
        return c(builder.a());
    }
}
