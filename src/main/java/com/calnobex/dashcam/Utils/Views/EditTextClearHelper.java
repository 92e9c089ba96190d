/*
 * Keeps a clear button in step with an EditText; the constructor registers this one helper as the
 * field's text watcher and focus listener and as the button's click listener. After each edit, the
 * trimmed text decides whether the button shows and is passed to an optional text listener.
 * Tapping the button empties the field, which runs the same after-edit path and hides the button.
 * Focus changes hand the trimmed text to an optional focus listener.
 */
package com.calnobex.dashcam.Utils.Views;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

public class EditTextClearHelper implements TextWatcher, View.OnClickListener,
	View.OnFocusChangeListener {
	private EditText editText;
	private View clearButton;
	private TextListener textListener;
	private FocusListener focusListener;

	public EditTextClearHelper(EditText editText, View clearButton) {
		this.editText = editText;
		this.clearButton = clearButton;
		editText.addTextChangedListener(this);
		// setOnFocusChangeListener replaces any focus listener the field already had.
		this.editText.setOnFocusChangeListener(this);
		this.clearButton.setOnClickListener(this);
	}

	public interface TextListener {
		public void onTextChanged2(String s);
	}

	public void setFocusListener(FocusListener focusListener) {
		this.focusListener = focusListener;
	}

	public interface FocusListener {
		public void onFocusChanged(String text, boolean hasFocus);
	}

	@Override
	public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

	}

	@Override
	public void afterTextChanged(Editable editable) {
		// Because the text is trimmed, whitespace-only input counts as empty, hides the button and
		// reaches the listener as an empty string.
		String s = editText.getText().toString().trim();
		int visibility = View.VISIBLE;
		if (TextUtils.isEmpty(s)) {
			// INVISIBLE rather than GONE, so the button keeps its layout space and the field does
			// not shift.
			visibility = View.INVISIBLE;
		} else {
			visibility = View.VISIBLE;
		}
		clearButton.setVisibility(visibility);
		if (textListener != null) {
			textListener.onTextChanged2(s);
		}

	}

	public void setTextListener(TextListener textListener) {
		this.textListener = textListener;
	}

	@Override
	public void onClick(View view) {
		editText.setText("");
	}

	@Override
	public void onFocusChange(View view, boolean b) {
		if (focusListener != null) {
			String s = editText.getText().toString().trim();
			focusListener.onFocusChanged(s, b);
		}

	}
}
