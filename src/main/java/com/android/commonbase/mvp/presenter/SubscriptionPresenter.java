/*
 * Presenter base that registers itself with its view and holds a CompositeSubscription, which
 * onDestroy or destroy unsubscribes.
 */
package com.android.commonbase.mvp.presenter;

import com.android.commonbase.MvpBase.UIBase.BaseUiComponent;

import rx.subscriptions.CompositeSubscription;

public class SubscriptionPresenter<T extends BaseUiComponent>
{
    public BaseUiComponent view;
    private CompositeSubscription subscriptions;

    public SubscriptionPresenter(T view)
    {
        this.view=view;
        subscriptions = new CompositeSubscription();
        // The view receives this presenter before any subclass constructor body has run.
        view.setPresenter(this);
    }

    public void destroy()
    {
        unsubscribeAll();
    }

    public void onStart() { }

    public void onResume() { }

    public void onPause() { }

    public void onDestroy()
    {
        destroy();
    }

    public void onStop() { }

    public void unsubscribeAll()
    {
        // An unsubscribed CompositeSubscription also unsubscribes any subscription added to it
        // later.
        if (this.subscriptions != null)
            this.subscriptions.unsubscribe();
    }
}
