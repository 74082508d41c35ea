/*
 * Builds one bottom tab from its layout attributes and reports its clicks to a single listener,
 * which receives the tab itself; the listener can then call setChecked with the chosen id on every
 * tab so only the matching one shows the pressed background.
 */
package control;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnero.multisendingsms.R;

/**
 * One tab button of the bottom menu: its MenuImg icon, with its content description as the word
 * under it.
 */
public class BottomMenu extends LinearLayout {
	private onBottomMenuListener listener;

	public BottomMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.ctrl_bottom_menu, this, true);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BottomMenu);
		((ImageView) findViewById(R.id.ctrl_bottom_menu_img)).setImageDrawable(a.getDrawable(R.styleable.BottomMenu_MenuImg));
		a.recycle();
		LinearLayout ll = (LinearLayout) findViewById(R.id.ctrl_bottom_menu_ll);
		((TextView) ll.getChildAt(1)).setText(getContentDescription());
		setBackgroundResource(R.drawable.bg_bottom_normal);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks that come before a listener is set are ignored.
				if (listener != null) {
					listener.onChanged(BottomMenu.this);
				}
			}
		});
	}

	/**
	 * Acts only when viewId is this button's own id.
	 */
	public void setChecked(int viewId, boolean checked) {
		if (viewId == getId()) {
			setBackgroundResource(checked ? R.drawable.bg_bottom_pressed : R.drawable.bg_bottom_normal);
		}
	}

	public void setOnBottomMenuListener(onBottomMenuListener listener) {
		this.listener = listener;
	}

	public interface onBottomMenuListener {
		void onChanged(View view);
	}
}
