/*
 * Square home-screen tile: inflates its layout, applies the four paddings in left, top, right,
 * bottom order, sets the title text and sizes the icon to half of size on each side. titleId picks
 * the icon; an id outside the six listed leaves the layout's own image.
 */
package control;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnero.multisendingsms.R;

/**
 * A square button of the SMS home screen: the icon of its title above the title.
 */
public class Home_Button extends LinearLayout {

	public Home_Button(Context context, String title, int titleId, int size, int[] paddings) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.home_button, this, true);
		setPadding(paddings[0], paddings[1], paddings[2], paddings[3]);
		((TextView) findViewById(R.id.txtHBTitle)).setText(title);
		ImageView img = (ImageView) findViewById(R.id.imgHBView);
		// With size 200 the icon is 100 by 100; integer division drops the remainder, so 201 also
		// gives 100.
		img.getLayoutParams().width = size / 2;
		img.getLayoutParams().height = size / 2;
		switch (titleId) {
		case R.string.str_sendmsg_model:
			img.setImageResource(R.drawable.msgmodel);
			break;
		case R.string.str_sendmsg_multi:
			img.setImageResource(R.drawable.multsend);
			break;
		case R.string.str_sendmsg_person:
			img.setImageResource(R.drawable.personmodel);
			break;
		case R.string.str_smsNum:
			img.setImageResource(R.drawable.ico_sms);
			break;
		case R.string.str_searchSend:
			img.setImageResource(R.drawable.searchsend);
			break;
		case R.string.str_searchAnswer:
			img.setImageResource(R.drawable.searchanswer);
			break;
		}
	}
}
