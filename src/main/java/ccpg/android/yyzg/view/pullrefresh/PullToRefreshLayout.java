/*
 * Moves its content view with translationY while a finger drags, with a head label above and a
 * foot label below that move along. Once the finger passes the touch slop, dispatchTouchEvent
 * decides whether to take over the gesture. On release the content either springs back or enters
 * REFRESHING or LOADING and calls the listener. It stays in that state, and blocks new pulls,
 * until the caller invokes refreshFinish or loadmoreFinish, which return to INIT and hide the
 * labels.
 */
package ccpg.android.yyzg.view.pullrefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的容器。布局中只放一个子控件作为内容：实现了Pullable的控件（如CanPullListView）
 * 按它的canPullDown/canPullUp决定能否拉动；其它控件在不能再向上滚动时可下拉刷新，不能上拉加载。
 * 头部和尾部的提示文字由本控件自己添加。
 */
public class PullToRefreshLayout extends FrameLayout {

	public static final int SUCCEED = 0;
	public static final int FAIL = 1;

	private static final int INIT = 0;
	private static final int REFRESHING = 1;
	private static final int LOADING = 2;
	// 手指移动距离与拉动距离之比
	private static final float RATIO = 2f;

	/**
	 * INIT, REFRESHING or LOADING; a new pull can start only in INIT.
	 */
	private int state = INIT;
	private OnRefreshListener mListener;
	private View contentView;
	private TextView headView;
	private TextView footView;
	// 释放后触发刷新或加载的拉动距离，也是头部、尾部的高度
	private int threshold;
	private int touchSlop;
	private float downY;
	private boolean pulling;
	private boolean pullDown;
	/**
	 * The current offset in pixels: positive while pulling down, negative while pulling up.
	 */
	private float pullDistance;

	public PullToRefreshLayout(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		// 60dp, truncated to whole pixels, e.g. 120 px at density 2.
		threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// threshold must be set above, because createStateView uses it as the label height.
		headView = createStateView(context, Gravity.TOP);
		footView = createStateView(context, Gravity.BOTTOM);
	}

	private TextView createStateView(Context context, int gravity) {
		TextView view = new TextView(context);
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, threshold, gravity));
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.GRAY);
		return view;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Child 0 is read before the labels are added, so the content must be the layout's first
		// child.
		contentView = getChildAt(0);
		addView(headView);
		addView(footView);
		// At distance 0 the head sits one threshold above the top and the foot one threshold below
		// the bottom, both out of view.
		setPullDistance(0);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * 结束刷新
	 *
	 * @param refreshResult SUCCEED(0)成功，FAIL(1)失败
	 */
	public void refreshFinish(int refreshResult) {
		// Ignored unless a refresh is running, so a late or repeated call cannot disturb a load or
		// a new pull.
		if (state == REFRESHING) {
			state = INIT;
			setPullDistance(0);
		}
	}

	/**
	 * 结束加载
	 *
	 * @param refreshResult SUCCEED(0)成功，FAIL(1)失败
	 */
	public void loadmoreFinish(int refreshResult) {
		if (state == LOADING) {
			state = INIT;
			setPullDistance(0);
		}
	}

	private boolean canPullDown() {
		if (contentView instanceof Pullable) {
			return ((Pullable) contentView).canPullDown();
		}
		// A plain view can be pulled down only when it cannot scroll further up; null content
		// cannot be pulled.
		return contentView != null && !contentView.canScrollVertically(-1);
	}

	private boolean canPullUp() {
		if (contentView instanceof Pullable) {
			return ((Pullable) contentView).canPullUp();
		}
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Each gesture starts unpulled, and downY is the reference for both the slop check and
			// the distance.
			downY = ev.getY();
			pulling = false;
			super.dispatchTouchEvent(ev);
			// 子控件不处理按下时也要收到后续事件，才能拉动
			return true;
		case MotionEvent.ACTION_MOVE:
			// Takeover is tried only while idle and not yet pulling, so during a refresh or load
			// every drag goes to the child.
			if (!pulling && state == INIT) {
				float dy = ev.getY() - downY;
				// The direction comes from the first slop crossing. For example, with a 16 px
				// slop, a 20 px drag down at the top starts a pull-down.
				if ((dy > touchSlop && canPullDown()) || (dy < -touchSlop && canPullUp())) {
					pulling = true;
					pullDown = dy > 0;
					// 从此由本控件处理拉动，子控件的这次触摸取消
					MotionEvent cancel = MotionEvent.obtain(ev);
					// The child receives a CANCEL copy so that it drops any press or scroll it had
					// started.
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
			}
			if (pulling) {
				// Measured from the down point, so a pull starts near touchSlop / RATIO; a 240 px
				// drag gives 120 px.
				float distance = (ev.getY() - downY) / RATIO;
				// Clamped to the chosen direction, so dragging back past the start point pins the
				// offset at 0 instead of flipping it.
				setPullDistance(pullDown ? Math.max(0, distance) : Math.min(0, distance));
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Gestures that never started a pull fall through to the children unchanged.
			if (pulling) {
				pulling = false;
				release();
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void release() {
		// With threshold 120, releasing at 130 refreshes and snaps to 120; releasing at 100
		// springs back to 0.
		if (pullDistance >= threshold) {
			state = REFRESHING;
			setPullDistance(threshold);
			if (mListener != null) {
				mListener.onRefresh(this);
			}
		} else if (-pullDistance >= threshold) {
			state = LOADING;
			setPullDistance(-threshold);
			if (mListener != null) {
				mListener.onLoadMore(this);
			}
		} else {
			setPullDistance(0);
		}
	}

	private void setPullDistance(float distance) {
		pullDistance = distance;
		if (contentView != null) {
			contentView.setTranslationY(distance);
		}
		// The head's offset is distance - threshold, so at distance threshold it rests exactly at
		// the top edge; the foot mirrors this from the bottom.
		headView.setTranslationY(distance - threshold);
		footView.setTranslationY(distance + threshold);
		// The label text follows the running state first, then whether the threshold has been
		// passed.
		if (state == REFRESHING) {
			headView.setText("正在刷新...");
		} else {
			headView.setText(distance >= threshold ? "释放立即刷新" : "下拉刷新");
		}
		if (state == LOADING) {
			footView.setText("正在加载...");
		} else {
			footView.setText(-distance >= threshold ? "释放立即加载" : "上拉加载更多");
		}
	}

	public interface OnRefreshListener {
		/**
		 * 下拉刷新
		 */
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		/**
		 * 上拉加载
		 */
		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}
}
