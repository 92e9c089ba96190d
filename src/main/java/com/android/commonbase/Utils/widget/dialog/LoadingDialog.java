/*
 * Shows a loading layout with an optional message line, using TimedDialog's show and dismiss so a
 * loader that cannot be dismissed by touch closes itself after 30 s. The constructor inflates the
 * layout and finds its views at once, so setters and clearBackground can be called before the
 * first show.
 */
package com.android.commonbase.utils.widget.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnobex.dashcam.R;

public class LoadingDialog extends TimedDialog
{

  private LinearLayout contentLayout;
  private TextView messageView;

  public LoadingDialog(Context context)
  {
    super(context, R.style.MyFullDialog);
    setContentView(R.layout.dialog_loading);
    findViews();
    bindClicks();
  }

  protected void bindClicks()
  {
  }

  protected void bindData()
  {
    // An empty message hides the line; since dismissSafely clears the message, a reshow without
    // setMessage shows no line.
    if (!TextUtils.isEmpty(this.message))
    {
      this.messageView.setVisibility(View.VISIBLE);
      this.messageView.setText(this.message);
    }else {
      this.messageView.setVisibility(View.GONE);
    }
  }

  protected void findViews()
  {
    this.contentLayout = ((LinearLayout)findViewById(R.id.ll_loadingdialog_content));
    this.messageView = ((TextView)findViewById(R.id.loading_tv));
  }

  public void setupAlertBuilder() {
    if (!this.dismissOnBack) {
      this.contentLayout.setVisibility(View.GONE);
      // In this mode a platform ProgressDialog replaces the custom content and receives the title
      // and message when they are not empty.
      this.progressDialog = new ProgressDialog(this.context);
      if (!this.title.equals(""))
        this.progressDialog.setTitle(this.title);

      if (!this.message.equals(""))
        this.progressDialog.setMessage(this.message);

    }
  }
  public void showContent() {
    if (this.dismissOnBack)
      this.contentLayout.setVisibility(View.VISIBLE);
  }

  /**
   * Both aliases go through TimedDialog.showSafely, so its timeout rule applies.
   */
  public void showLoading() {
    showSafely();
  }

  public void start() {
    showSafely();
  }

  public LoadingDialog clearBackground()
  {
    contentLayout.setBackground(null);
    return this;
  }
}
