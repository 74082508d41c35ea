/*
 * Two methods that each take the view to use as an empty view.
 */
package handmark.pulltorefresh.library.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {
	public void setEmptyView(View emptyView);

	public void setEmptyViewInternal(View emptyView);
}
