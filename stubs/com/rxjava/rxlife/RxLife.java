/*
 * Stand-in for RxLife (com.rxjava.rxlife, liujingxing/rxjava-rxlife), which is not served here.
 * Only what the app calls: RxLife.toMain(owner), for Observable.to(...) (RxJava 2's as(...)).
 */
package com.rxjava.rxlife;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.core.ObservableConverter;

public final class RxLife {

    private RxLife() {
    }

    /**
     * Binds the Observable to owner's lifecycle: disposed on ON_DESTROY, results on the main
     * thread. Activities, fragment activities and fragments are all LifecycleOwners.
     */
    public static <T> ObservableConverter<T, ObservableLife<T>> toMain(LifecycleOwner owner) {
        return upstream -> new ObservableLife<>(upstream, owner);
    }
}
