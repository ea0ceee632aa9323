/*
 * Gives each screen's view model a repository built by reflection from its first type argument,
 * and clears that repository's disposables when the view model is cleared.
 */
package com.quarano.app.base_module.ui;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.support.annotation.NonNull;

import unnamed.BaseViewModel;
import unnamed.TypeUtils;

/**
 * View model of a screen; its repository is an instance of the type argument.
 */
public class AbsViewModel<T> extends AndroidViewModel {
    public T repository;

    @SuppressWarnings("unchecked")
    public AbsViewModel(@NonNull Application application) {
        super(application);
        try {
            // Class.newInstance needs an accessible no-argument constructor; without one, the
            // checked exception is rethrown as IllegalStateException and the view model cannot be
            // created.
            repository = (T) TypeUtils.getGenericClass(this, 0).newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Only a BaseViewModel repository has disposables to clear; a repository of any other type
        // is left alone.
        if (repository instanceof BaseViewModel) {
            ((BaseViewModel) repository).clearDisposables();
        }
    }
}
