package com.google.android.gms.common.internal.w;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class b_2 implements RemoteCall {
    public final TelemetryData data;

    public b_2(TelemetryData data) {
        this.data = data;
    }

    /**
     * o must be an e_2 and o1 a TaskCompletionSource, or the casts throw ClassCastException. A RemoteException from
     * log propagates before taskSource is reached.
     */
    @Override
    public final void accept(Object o, Object o1) throws RemoteException {
        BaseGmsClient client = (e_2) o;
        TaskCompletionSource taskSource = (TaskCompletionSource) o1;
        ((a) client.getService()).log(data);
        taskSource.setResult(null);
    }
}
