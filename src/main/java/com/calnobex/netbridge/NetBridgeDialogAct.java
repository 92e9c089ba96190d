/*
 * Activity styled as a two-button confirmation dialog that asks before starting the network bridge
 * service. "Yes" asks VpnService for consent. If consent is already held, it calls
 * onActivityResult directly with RESULT_OK; otherwise it launches the system consent screen and
 * waits for that screen's result. onActivityResult starts NetBridgeService only for an OK result
 * under REQUEST_CODE, and it closes the activity in every case. After inflation, the layout is
 * resized, spaced and recoloured in code, and the base context is wrapped through LocaleHelper
 * before resources are read.
 */
package com.calnobex.netbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnobex.dashcam.R;
import com.calnobex.dashcam.helper.LocaleHelper;

public class NetBridgeDialogAct extends Activity
{
	/**
	 * Used both for the system consent request and for the direct call on the already-consented
	 * path, so both pass the same check in onActivityResult.
	 */
	private static final int REQUEST_CODE = 1;

	private TextView titleView, messageView;
	private Button finishButton, leftButton, rightButton;
	private LinearLayout bottomContent, wrapLayout, oneButtonLayout,twoButtonLayout,contentLayout;
	private RelativeLayout dialogRoot;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_common);

		titleView = findViewById(R.id.tv_dialog_title);
		messageView = findViewById(R.id.tv_dialog_message);
		finishButton = findViewById(R.id.btn_dialog_finish);
		bottomContent = findViewById(R.id.ll_dialog_bomcontent);
		wrapLayout = findViewById(R.id.ll_dialog_tm);
		dialogRoot = findViewById(R.id.rl_dialog_content);
		oneButtonLayout = findViewById(R.id.ll_dialog_one);
		twoButtonLayout = findViewById(R.id.ll_dialog_two);
		leftButton = findViewById(R.id.btn_dialog_left);
		rightButton = findViewById(R.id.btn_dialog_right);
		contentLayout = findViewById(R.id.ll_dialog_content);
		// Only the two-button row is visible. finishButton is still coloured and sized below, but
		// it stays hidden.
		oneButtonLayout.setVisibility(View.GONE);
		twoButtonLayout.setVisibility(View.VISIBLE);
		titleView.setText(getString(R.string.bridge_confirm_title));
		messageView.setText(getString(R.string.bridge_confirm_msg));
		leftButton.setText(getString(R.string.common_no));
		rightButton.setText(getString(R.string.common_yes));
		leftButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// VpnService.prepare returns null when this app already holds VPN consent;
				// otherwise it returns an Intent for the system consent screen.
				Intent intent = VpnService.prepare(NetBridgeDialogAct.this);
				if (intent == null)
				{
					// Calling onActivityResult directly reuses the start-then-finish path. The
					// null data is never read there.
					onActivityResult(REQUEST_CODE, RESULT_OK, null);
				}
				else
				{
					startActivityForResult(intent, REQUEST_CODE);
				}
			}
		});

		//处理UI
		int TopWdith = (int) getResources().getDimension(R.dimen.dp_270);
		//大小
		LinearLayout.LayoutParams params =
				new LinearLayout.LayoutParams(TopWdith, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialogRoot.setLayoutParams(params);

		//左右留白
		RelativeLayout.LayoutParams paramsTM = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT
		);
		paramsTM.leftMargin = (int) getResources().getDimension(R.dimen.dp_10);
		paramsTM.rightMargin = (int) getResources().getDimension(R.dimen.dp_10);
		paramsTM.topMargin = (int) getResources().getDimension(R.dimen.dp_18);
		// The id is assigned in code so that the BELOW rule on the bottom row can refer to this
		// layout; without it, the bottom row would not be placed under the message area.
		wrapLayout.setId(R.id.wrap_dialog);
		wrapLayout.setLayoutParams(paramsTM);

		//底部布局
		int bottomHeight = (int) getResources().getDimension(R.dimen.dp_44);
		RelativeLayout.LayoutParams paramsBoM = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				bottomHeight
		);
		paramsBoM.addRule(RelativeLayout.BELOW, R.id.wrap_dialog);
		bottomContent.setLayoutParams(paramsBoM);

		//自定义控件 用控件颜色代码
		int titleTextColor = getResources().getColor(R.color.color_2B2B2B);
		int textColor = getResources().getColor(R.color.color_2B2B2B);
		// Title and message sizes are rounded to whole pixels by getDimensionPixelSize. The button
		// sizes use the unrounded getDimension value. All of them are applied with
		// COMPLEX_UNIT_PX, so they are not scaled again.
		float titleTextSize = getResources().getDimensionPixelSize(R.dimen.sp_18);
		float textSize = getResources().getDimensionPixelSize(R.dimen.sp_14);

		//自定义控件 按钮的颜色代码
		int textFinishColor = getResources().getColor(R.color.color_03BFFE);
		int textLeftColor = getResources().getColor(R.color.color_03BFFE);
		int textRightColor = getResources().getColor(R.color.color_03BFFE);
		float finishSize = getResources().getDimension(R.dimen.sp_18);
		float leftTextSize = getResources().getDimension(R.dimen.sp_18);
		float rightTextSize = getResources().getDimension(R.dimen.sp_18);

		titleView.setTextColor(titleTextColor);
		messageView.setTextColor(textColor);
		finishButton.setTextColor(textFinishColor);
		leftButton.setTextColor(textLeftColor);
		rightButton.setTextColor(textRightColor);

		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		finishButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, finishSize);
		leftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);
		rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// If the user declines or backs out of the consent screen, the result is not RESULT_OK and
		// the service is not started. finish() runs either way.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK)
		{
			// The application context is passed, so the service start does not depend on this
			// activity, which finishes right after.
			NetBridgeService.start(getApplication());
		}
		finish();
	}

	@Override
	protected void attachBaseContext(Context base)
	{
		// Wrapping the context before it is attached means every resource lookup in this activity,
		// including the dialog strings, goes through LocaleHelper's context.
		super.attachBaseContext(LocaleHelper.wrapContext(base));
	}
}
