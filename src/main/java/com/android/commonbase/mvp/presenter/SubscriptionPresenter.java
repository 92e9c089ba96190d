package com.android.commonbase.mvp.presenter;

import com.android.commonbase.MvpBase.UIBase.BaseUiComponent;

import g.u.b_2;

public class SubscriptionPresenter<T extends BaseUiComponent>
{
    protected BaseUiComponent view;
    private b_2 subscriptions;

    public SubscriptionPresenter(T paramT)
    {
        this.view=paramT;
        subscriptions = new b_2();
        // Registers with the view only after subscriptions exists, so destroy works as soon as the
        // view holds this presenter.
        paramT.setPresenter(this);
    }

    public void destroy()
    {
        unsubscribeAll();
    }

    public void onStart() { }

    public void onStop() { }

    public void unsubscribeAll()
    {
        if (this.subscriptions != null)
            this.subscriptions.unsubscribe();
    }
}
