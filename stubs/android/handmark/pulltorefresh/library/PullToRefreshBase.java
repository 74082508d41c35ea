package handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Replacement for the vendored pull-to-refresh library, whose sources the first commit lacks: a
 * LinearLayout holding one refreshable view. A drag down while that view is at its top calls
 * onPullDownToRefresh; with Mode.BOTH, a drag up while it is at its bottom calls onPullUpToRefresh.
 * No further pull is reported until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Only two modes exist here; the library's Mode also has DISABLED, PULL_FROM_END and
	 * MANUAL_REFRESH_ONLY.
	 */
	public static enum Mode {
		PULL_FROM_START, BOTH
	}

	public static interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private final int mTouchSlop;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mOnRefreshListener;
	private boolean mRefreshing;
	private float mDownY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener = listener;
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			return isPull(event.getY() - mDownY);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP && !mRefreshing && mOnRefreshListener != null) {
			float dy = event.getY() - mDownY;
			if (isPull(dy)) {
				mRefreshing = true;
				if (dy > 0) {
					mOnRefreshListener.onPullDownToRefresh(this);
				} else {
					mOnRefreshListener.onPullUpToRefresh(this);
				}
			}
		}
		return true;
	}

	private boolean isPull(float dy) {
		if (dy > mTouchSlop) {
			return isReadyForPullStart();
		}
		return dy < -mTouchSlop && mMode == Mode.BOTH && isReadyForPullEnd();
	}
}
