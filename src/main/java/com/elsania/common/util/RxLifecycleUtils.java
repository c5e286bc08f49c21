/*
 * Ties an Rx subscription to an Android lifecycle through AutoDispose, for use with
 * Observable.as(...).
 */
package com.elsania.common.util;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

public class RxLifecycleUtils {

    /**
     * The subscription is disposed when the owner is destroyed.
     */
    public static <T> AutoDisposeConverter<T> bindLifecycle(LifecycleOwner lifecycleOwner) {
        // ON_DESTROY is fixed here, so a subscription made in onCreate or in onResume alike lives
        // until the owner is destroyed.
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY));
    }
}
