package com.google.android.gms.common.internal.w;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.l;
import com.google.android.gms.common.internal.r;

import d.d.a.b.h.j_2;

public final class b_2 implements l {
    public final r a;

    public b_2(r data) {
        this.a = data;
    }

    /**
     * o must be an e_2 and o1 a j_2, or the casts throw ClassCastException. A RemoteException from
     * f0 propagates before taskSource is reached.
     */
    @Override
    public final void a(Object o, Object o1) throws RemoteException {
        r data = a;
        com.google.android.gms.common.internal.c_2 client = (e_2) o;
        j_2 taskSource = (j_2) o1;
        int version = d_2.l;
        ((a) client.D()).f0(data);
        taskSource.c(null);
    }
}
