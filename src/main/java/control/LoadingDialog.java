package control;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.pelnero.multisendingsms.R;

/**
 * Turning image and a message, shown while a request runs.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, String message, boolean cancelable) {
		super(context, R.style.ctrl_loading_dialog);
		setContentView(R.layout.ctrl_loading_dialog);
		((TextView) findViewById(R.id.ctrl_loading_text)).setText(message);
		// When false, neither the back key nor an outside touch closes it; the caller must dismiss
		// it.
		setCancelable(cancelable);
	}
}
