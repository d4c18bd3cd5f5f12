// Stand-in for Google Pay's wallet API (play-services-wallet is not served): see PaymentsClient.
package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

import java.lang.reflect.Method;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/** Hands the payment sheet's outcome to the activity's onActivityResult, as Play services would. */
public final class AutoResolveHelper {
    public static final int RESULT_ERROR = 1;
    private static final String EXTRA_STATUS = "com.google.android.gms.common.api.AutoResolveHelper.status";

    private AutoResolveHelper() {
    }

    public static void resolveTask(@Nonnull final Task<PaymentData> task, @Nonnull final Activity activity, final int requestCode) {
        task.addOnCompleteListener(completed -> {
            Intent data = new Intent();
            int resultCode;
            if (completed.isCanceled()) {
                resultCode = Activity.RESULT_CANCELED;
            } else if (completed.isSuccessful()) {
                resultCode = Activity.RESULT_OK;
                data.putExtra(PaymentData.EXTRA_PAYMENT_DATA, completed.getResult().toJson());
            } else {
                resultCode = RESULT_ERROR;
                Exception e = completed.getException();
                data.putExtra(EXTRA_STATUS, e instanceof ApiException ? ((ApiException) e).getStatus()
                        : new Status(CommonStatusCodes.INTERNAL_ERROR, String.valueOf(e)));
            }
            deliver(activity, requestCode, resultCode, data);
        });
    }

    @Nullable
    public static Status getStatusFromIntent(@Nullable final Intent data) {
        return data == null ? null : data.getParcelableExtra(EXTRA_STATUS);
    }

    // onActivityResult is protected: the system calls it, and here this stand-in stands for the system.
    private static void deliver(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
        try {
            Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            onActivityResult.setAccessible(true);
            // Unlike Play services, which send the result back through the system's activity
            // result delivery, this stub calls the activity's onActivityResult itself, by
            // reflection, as soon as the task completes.
            onActivityResult.invoke(activity, requestCode, resultCode, data);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
