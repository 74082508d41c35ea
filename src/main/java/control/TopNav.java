/*
 * Title bar built from layout attributes: TopTitle sets the title, Btn2Text the text button, and
 * four flags choose which of the back, refresh, add and text buttons are shown. The back button
 * finishes the hosting activity by default; the setters let a screen put in its own click handlers
 * or show and hide back and add later.
 */
package control;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnero.multisendingsms.R;

/**
 * Title bar of a screen: a title and the buttons its attributes show. The forward (back) button
 * finishes its activity unless a listener is set.
 */
public class TopNav extends LinearLayout {
	private View btnForward;
	private View btnRefresh;
	private View btnAdd;
	private TextView btn2;

	public TopNav(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.ctrl_top_nav, this, true);
		TextView txtTitle = (TextView) findViewById(R.id.tx_ctrl_top_nav_title);
		btnForward = findViewById(R.id.imgBtn_ctrl_top_nav_forward);
		btnRefresh = findViewById(R.id.imgBtn_ctrl_top_nav_refresh);
		btnAdd = findViewById(R.id.imgBtn_ctrl_top_nav_add);
		btn2 = (TextView) findViewById(R.id.btn_ctrl_top_nav_submit1);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TopNav);
		txtTitle.setText(a.getString(R.styleable.TopNav_TopTitle));
		btn2.setText(a.getString(R.styleable.TopNav_Btn2Text));
		// Without the attribute, back is shown while refresh, add and the text button stay hidden;
		// hidden buttons use GONE so they take no space.
		setBtnForwardVisible(a.getBoolean(R.styleable.TopNav_IsShowForward, true) ? View.VISIBLE : View.GONE);
		btnRefresh.setVisibility(a.getBoolean(R.styleable.TopNav_IsShowRefresh, false) ? View.VISIBLE : View.GONE);
		setBtnAddVisible(a.getBoolean(R.styleable.TopNav_IsShowAdd, false) ? View.VISIBLE : View.GONE);
		btn2.setVisibility(a.getBoolean(R.styleable.TopNav_IsShowButton2, false) ? View.VISIBLE : View.GONE);
		a.recycle();

		btnForward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The context is checked because the view may sit in a context that is not an
				// activity, where there is nothing to finish.
				if (getContext() instanceof Activity) {
					((Activity) getContext()).finish();
				}
			}
		});
	}

	public void setBtnForwardVisible(int visibility) {
		btnForward.setVisibility(visibility);
	}

	public void setBtnAddVisible(int visibility) {
		btnAdd.setVisibility(visibility);
	}

	/**
	 * Replaces the default finishing behaviour instead of adding to it.
	 */
	public void setOnBtnForwardClickListener(View.OnClickListener listener) {
		btnForward.setOnClickListener(listener);
	}

	public void setOnBtnRefreshClickListener(View.OnClickListener listener) {
		btnRefresh.setOnClickListener(listener);
	}

	public void setOnBtnAddClickListener(View.OnClickListener listener) {
		btnAdd.setOnClickListener(listener);
	}

	public void setOnBtn2ClickListener(View.OnClickListener listener) {
		btn2.setOnClickListener(listener);
	}
}
