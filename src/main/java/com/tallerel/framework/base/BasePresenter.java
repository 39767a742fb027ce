/*
 * Base class for a presenter that holds its view and receives lifecycle calls from the host
 * screen. Subclasses override onCreate and onDestroy, which do nothing here.
 */
package com.tallerel.framework.base;

/**
 * Presenter of an MVP screen. Its host calls onCreate when the screen is created and onDestroy
 * when it goes away.
 */
public class BasePresenter<V> {

    /**
     * Set once by the constructor and never cleared here.
     */
    protected V mView;

    public BasePresenter(V view) {
        mView = view;
    }

    public void onCreate() {
    }

    public void onDestroy() {
    }
}
