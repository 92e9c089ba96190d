/*
 * Base fragment that, once its activity is created, fetches the application singleton and calls
 * the subclass's initPresenter. It then forwards pause, resume and destroy to an optional
 * lifecycle handler, after the superclass has handled each event.
 */
package com.calnobex.dashcam.Utils.Base;

import android.os.Bundle;
import android.view.View;

import com.android.commonbase.MvpBase.UIBase.BaseFragment;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.Utils.log.ErrorLogger;

public abstract class BaseNormalFragment extends BaseFragment
{
	protected View rootView;

	// 全局变量
	protected AppApplication app;

	public FragmentHelper helper;

	public FragmentLifecycleHandler lifecycleHandler;

	public abstract void initPresenter();

	@Override
	public void initView()
	{
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Failures in app lookup or initPresenter are logged and swallowed, so the fragment still
		// shows.
		try
		{
			this.app = AppApplication.getInstance();
			initPresenter();
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// The handler is optional. While it is null, lifecycle events reach only the superclass,
		// and the same null check guards each forward.
		if (lifecycleHandler != null)
		{
			lifecycleHandler.onPause();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (lifecycleHandler != null)
		{
			lifecycleHandler.onResume();
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (lifecycleHandler != null)
		{
			lifecycleHandler.onDestroy();
		}
	}

}
