/*
 * A ListView that implements Pullable by checking where its rows sit. Pull-down is allowed at the
 * very top or when there are no rows; pull-up is allowed only when the last row is fully in view.
 */
package ccpg.android.yyzg.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的ListView：滑到顶部可下拉，滑到底部可上拉
 */
public class CanPullListView extends ListView implements Pullable {

	public CanPullListView(Context context) {
		super(context);
	}

	public CanPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CanPullListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean canPullDown() {
		if (getCount() == 0 || getChildCount() == 0) {
			// 没有数据时也可以下拉刷新
			return true;
		}
		// If the first row's top is at or below the top padding, nothing is scrolled off above.
		return getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop();
	}

	@Override
	public boolean canPullUp() {
		if (getCount() == 0 || getChildCount() == 0) {
			// 没有数据时没有下一页可加载
			return false;
		}
		// If the last adapter row is visible and its bottom is inside the padded height, nothing
		// is left below.
		View last = getChildAt(getChildCount() - 1);
		return getLastVisiblePosition() == getCount() - 1
				&& last.getBottom() <= getHeight() - getPaddingBottom();
	}
}
