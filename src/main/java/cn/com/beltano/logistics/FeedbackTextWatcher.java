/*
 * Keeps FeedbackActivity's submit button in step with the feedback box. After each edit it stores
 * the trimmed text in feedbackContent, and it enables the button with the orange background only
 * when that text is non-empty.
 */
package cn.com.beltano.logistics;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class FeedbackTextWatcher implements TextWatcher {
	final FeedbackActivity activity;

	FeedbackTextWatcher(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable editable) {
		// Trimming means input of only spaces still leaves the button disabled and grey.
		activity.feedbackContent = activity.feedbackInput.getText().toString().trim();
		if (!TextUtils.isEmpty(activity.feedbackContent)) {
			activity.submitButton.setEnabled(true);
			activity.submitButton.setBackgroundResource(R.drawable.background_deep_orange_selector_corner);
		} else {
			activity.submitButton.setEnabled(false);
			activity.submitButton.setBackgroundResource(R.drawable.btn_gray_shape);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
