package com.garmetia.plugins;

import android.content.Context;
import android.view.inputmethod.EditorInfo;

/**
 * The library's token view over plain Objects, with handleDone made callable: it commits the
 * half-typed text as a token, as the Done key does.
 */
public abstract class TokenCompleteTextView extends com.tokenautocomplete.TokenCompleteTextView<Object> {

	public TokenCompleteTextView(Context context) {
		super(context);
	}

	public void handleDone() {
		// A null event stands for the IME action alone, with no key press.
		onEditorAction(this, EditorInfo.IME_ACTION_DONE, null);
	}
}
