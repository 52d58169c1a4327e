// Stand-in for the Facebook Android SDK 3.x WebDialog: a local OK/Cancel dialog instead of the web page, no network.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

/**
 * Shows a local dialog with the feed's name and description, or the request message, above OK and
 * Cancel buttons, where the SDK's WebDialog loads Facebook's dialog page in a web view. OK reports
 * ids made up from a shared counter, any cancel reports FacebookOperationCanceledException, and
 * each dialog reports at most once.
 */
public class WebDialog extends Dialog {
	private static final String ACTION_FEED = "feed";
	private static final String ACTION_APPREQUESTS = "apprequests";

	private static int nextId = 1;

	private String action;
	private Bundle parameters;
	private OnCompleteListener onCompleteListener;
	private boolean completed = false;

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private WebDialog(Context context, String action, Bundle parameters, OnCompleteListener listener) {
		super(context);
		this.action = action;
		this.parameters = parameters;
		this.onCompleteListener = listener;

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		TextView text = new TextView(context);
		if (ACTION_FEED.equals(action)) {
			text.setText(parameters.getString("name", "") + "\n" + parameters.getString("description", ""));
		} else {
			text.setText(parameters.getString("message", ""));
		}
		text.setPadding(20, 20, 20, 20);

		Button btnOk = new Button(context);
		btnOk.setText("確定");
		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				complete(getResultValues(), null);
				dismiss();
			}
		});

		Button btnCancel = new Button(context);
		btnCancel.setText("取消");
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cancel();
			}
		});

		// Back, an outside touch and the Cancel button all end here.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				complete(null, new FacebookOperationCanceledException());
			}
		});

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.addView(btnOk, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(btnCancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(text);
		root.addView(buttons);
		setContentView(root);
	}

	/**
	 * What the web dialog returns on success: a post id for a feed, or a request id and the
	 * invited ids for app requests.
	 */
	private Bundle getResultValues() {
		Bundle values = new Bundle();
		int id = nextId++;
		if (ACTION_FEED.equals(action)) {
			values.putString("post_id", Session.TEST_USER_ID + "_" + id);
		} else {
			values.putString("request", String.valueOf(500000000000000L + id));
			String to = parameters.getString("to");
			if (to != null) {
				int i = 0;
				for (String friend : to.split(",")) {
					if (friend.trim().length() > 0) {
						values.putString("to[" + i + "]", friend.trim());
						i++;
					}
				}
			}
		}
		return values;
	}

	private void complete(Bundle values, FacebookException error) {
		if (completed) {
			return;
		}
		completed = true;
		if (onCompleteListener != null) {
			onCompleteListener.onComplete(values, error);
		}
	}

	public static class FeedDialogBuilder {
		private Context context;
		private Bundle parameters;
		private OnCompleteListener listener;

		/**
		 * The session argument is ignored here, while the SDK takes its access token for the
		 * dialog.
		 */
		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			this.context = context;
			this.parameters = parameters;
		}

		public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, ACTION_FEED, parameters, listener);
		}
	}

	public static class RequestsDialogBuilder {
		private Context context;
		private Bundle parameters;
		private OnCompleteListener listener;

		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			this.context = context;
			this.parameters = parameters;
		}

		public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, ACTION_APPREQUESTS, parameters, listener);
		}
	}
}
