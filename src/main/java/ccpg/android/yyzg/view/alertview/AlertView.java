/*
 * Builds its whole view tree in the constructor: a dimmed full-screen FrameLayout holds
 * contentContainer, which holds a white panel with an optional header, extContainer and the
 * buttons. For ActionSheet a separate cancel panel sits below that panel. show attaches the tree
 * to the activity's content view and plays the in-animation. dismiss plays the out-animation and
 * posts removeRunnable to detach the tree after the animation's duration. The dismissing flag
 * covers that gap, so show can revive a closing alert and isShowing reports false. The context
 * must be an Activity.
 */
package ccpg.android.yyzg.view.alertview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 提示框：Alert居中显示，ActionSheet从底部弹出。盖在当前Activity的内容之上，点击按钮后关闭，
 * 并把按钮的位置告诉OnAlertItemClickListener：destructive与others依次为0、1、2…，取消按钮为-1。
 */
public class AlertView {
	public enum Style {
		ActionSheet, Alert
	}

	public static final int CANCELPOSITION = -1;

	private static final int DIM_COLOR = 0x60000000;
	private static final int DIVIDER_COLOR = 0xFFDDDDDD;
	private static final int TEXT_COLOR = 0xFF333333;
	private static final int BUTTON_COLOR = 0xFF007AFF;
	private static final int DESTRUCTIVE_COLOR = 0xFFFF3B30;

	private final Context context;
	private final Style style;
	/**
	 * CENTER for Alert and BOTTOM for ActionSheet; it also selects the show and hide animations.
	 */
	private final int gravity;
	private final OnAlertItemClickListener onItemClickListener;
	private OnDismissListener onDismissListener;
	// destructive在前，others在后
	private final List<String> buttons = new ArrayList<String>();
	/**
	 * Buttons whose index is below this count are destructive and drawn in DESTRUCTIVE_COLOR.
	 */
	private final int destructiveCount;
	private final String cancel;

	/**
	 * This is the activity's android.R.id.content view, not the window decor itself; the overlay
	 * is added to it and removed from it.
	 */
	private final ViewGroup decorView;
	private final FrameLayout rootView;
	private final LinearLayout contentContainer;
	private final LinearLayout extContainer;
	/**
	 * Keeps the style's bottom margin so that setMarginBottom adds to it instead of replacing it.
	 */
	private final int baseMarginBottom;
	/**
	 * False until setCancelable(true), so by default a tap on the dimmed area does nothing.
	 */
	private boolean cancelable;
	/**
	 * True from dismiss until removeRunnable runs, while the out-animation plays and the view is
	 * still attached.
	 */
	private boolean dismissing;

	/**
	 * Detaches the overlay and clears dismissing before notifying, so the listener sees a fully
	 * closed alert that it may show again.
	 */
	private final Runnable removeRunnable = new Runnable() {
		@Override
		public void run() {
			decorView.removeView(rootView);
			dismissing = false;
			if (onDismissListener != null) {
				onDismissListener.onDismiss(AlertView.this);
			}
		}
	};

	public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
			Context context, Style style, OnAlertItemClickListener onItemClickListener) {
		this.context = context;
		this.style = style;
		this.cancel = cancel;
		this.onItemClickListener = onItemClickListener;
		this.gravity = style == Style.Alert ? Gravity.CENTER : Gravity.BOTTOM;
		if (destructive != null) {
			buttons.addAll(Arrays.asList(destructive));
		}
		// Counted before others are appended. For example, destructive ["Delete"] with others
		// ["Copy", "Share"] gives positions 0, 1 and 2, and destructiveCount 1.
		destructiveCount = buttons.size();
		if (others != null) {
			buttons.addAll(Arrays.asList(others));
		}

		// The cast throws ClassCastException if context is not an Activity.
		decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView()
				.findViewById(android.R.id.content);
		rootView = new FrameLayout(context);
		rootView.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		rootView.setBackgroundColor(DIM_COLOR);
		// Taps that reach the dim layer dismiss only when cancelable; taps on contentContainer
		// stop there because it is clickable.
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancelable) {
					dismiss();
				}
			}
		});

		contentContainer = new LinearLayout(context);
		contentContainer.setOrientation(LinearLayout.VERTICAL);
		// 点在内容上不算点在外面
		contentContainer.setClickable(true);
		FrameLayout.LayoutParams params;
		if (style == Style.Alert) {
			// An Alert takes four fifths of the screen width, e.g. 864 px on a 1080 px screen.
			params = new FrameLayout.LayoutParams(
					context.getResources().getDisplayMetrics().widthPixels * 4 / 5,
					ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
			baseMarginBottom = 0;
		} else {
			params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
			// An ActionSheet fills the width minus 10dp on each side and sits 10dp above the
			// bottom.
			baseMarginBottom = dp(10);
			params.setMargins(dp(10), 0, dp(10), baseMarginBottom);
		}
		contentContainer.setLayoutParams(params);
		rootView.addView(contentContainer);

		LinearLayout panel = createPanel();
		contentContainer.addView(panel);
		// The header is built only for a non-null title or message; null text, not empty text,
		// hides each line.
		if (title != null || msg != null) {
			LinearLayout header = new LinearLayout(context);
			header.setOrientation(LinearLayout.VERTICAL);
			header.setPadding(dp(15), dp(15), dp(15), dp(15));
			if (title != null) {
				TextView titleView = createText(title, 17, TEXT_COLOR);
				titleView.setTypeface(Typeface.DEFAULT_BOLD);
				header.addView(titleView);
			}
			if (msg != null) {
				TextView msgView = createText(msg, 14, TEXT_COLOR);
				msgView.setPadding(0, dp(5), 0, 0);
				header.addView(msgView);
			}
			panel.addView(header);
		}
		extContainer = new LinearLayout(context);
		extContainer.setOrientation(LinearLayout.VERTICAL);
		// Added before initButtons, so views from addExtView sit between the header and the
		// buttons.
		panel.addView(extContainer);
		initButtons(panel);
	}

	private void initButtons(LinearLayout panel) {
		LinearLayout buttonLayout = new LinearLayout(context);
		// Dividers at the beginning and in the middle draw a line above the first button and
		// between each pair.
		buttonLayout.setDividerDrawable(createDivider());
		buttonLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_BEGINNING | LinearLayout.SHOW_DIVIDER_MIDDLE);
		panel.addView(buttonLayout);
		buttonLayout.setOrientation(LinearLayout.VERTICAL);
		// An Alert with a cancel text and exactly one other button puts both side by side, cancel
		// on the left. Every other case stacks the buttons vertically.
		if (style == Style.Alert && cancel != null && buttons.size() == 1) {
			// 两个按钮并排：取消在左
			LinearLayout row = new LinearLayout(context);
			row.setDividerDrawable(createDivider());
			row.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
			row.addView(createButton(cancel, CANCELPOSITION), rowParams());
			row.addView(createButton(buttons.get(0), 0), rowParams());
			buttonLayout.addView(row);
			return;
		}
		for (int i = 0; i < buttons.size(); i++) {
			buttonLayout.addView(createButton(buttons.get(i), i));
		}
		// Without a cancel text no button reports CANCELPOSITION.
		if (cancel == null) {
			return;
		}
		if (style == Style.Alert) {
			buttonLayout.addView(createButton(cancel, CANCELPOSITION));
		} else {
			// ActionSheet的取消按钮单独一块
			LinearLayout cancelPanel = createPanel();
			// The cancel panel goes into contentContainer after the main panel, 10dp below it.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.topMargin = dp(10);
			cancelPanel.setLayoutParams(params);
			cancelPanel.addView(createButton(cancel, CANCELPOSITION));
			contentContainer.addView(cancelPanel);
		}
	}

	private LinearLayout createPanel() {
		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.WHITE);
		background.setCornerRadius(dp(8));
		panel.setBackground(background);
		return panel;
	}

	private GradientDrawable createDivider() {
		GradientDrawable divider = new GradientDrawable();
		divider.setColor(DIVIDER_COLOR);
		// A 1 × 1 size makes each divider one pixel thick in either orientation.
		divider.setSize(1, 1);
		return divider;
	}

	private LinearLayout.LayoutParams rowParams() {
		// Zero width with weight 1 gives the two row buttons equal halves.
		return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
	}

	private TextView createText(String text, int sp, int color) {
		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		textView.setTextColor(color);
		textView.setGravity(Gravity.CENTER);
		return textView;
	}

	private TextView createButton(String text, final int position) {
		TextView button = createText(text, 16,
				position >= 0 && position < destructiveCount ? DESTRUCTIVE_COLOR : BUTTON_COLOR);
		if (position == CANCELPOSITION) {
			button.setTypeface(Typeface.DEFAULT_BOLD);
		}
		button.setMinHeight(dp(44));
		button.setClickable(true);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 先关闭，回调里可以再次show
				dismiss();
				// The listener runs after dismiss has begun, while the overlay is still attached
				// and animating out.
				if (onItemClickListener != null) {
					onItemClickListener.onAlertItemClick(AlertView.this, position);
				}
			}
		});
		return button;
	}

	private int dp(int value) {
		// Rounds to the nearest pixel: at density 1.5, dp(15) is 22.5 + 0.5, truncated to 23.
		return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 在标题、消息与按钮之间加入自定义控件
	 */
	public void addExtView(View extView) {
		// Views can be added after construction, even while the alert is showing, and appear below
		// the header in the order added.
		extContainer.addView(extView);
	}

	/**
	 * 内容离底部的距离，用于避开输入法
	 */
	public void setMarginBottom(int marginBottom) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentContainer.getLayoutParams();
		// marginBottom is in pixels and added to the style's base, so an ActionSheet keeps its
		// 10dp gap on top of it.
		params.bottomMargin = baseMarginBottom + marginBottom;
		contentContainer.setLayoutParams(params);
	}

	public AlertView setCancelable(boolean isCancelable) {
		cancelable = isCancelable;
		return this;
	}

	public AlertView setOnDismissListener(OnDismissListener onDismissListener) {
		this.onDismissListener = onDismissListener;
		return this;
	}

	public boolean isShowing() {
		// Reports false during the out-animation, although the view is still attached.
		return rootView.getParent() != null && !dismissing;
	}

	public void show() {
		// Three cases: cancel a pending removal and animate in again, do nothing if already shown,
		// or attach and animate in.
		if (dismissing) {
			// 关闭动画未完时再次显示
			rootView.removeCallbacks(removeRunnable);
			dismissing = false;
		} else if (rootView.getParent() != null) {
			return;
		} else {
			decorView.addView(rootView);
		}
		contentContainer.startAnimation(AnimationUtils.loadAnimation(context,
				AlertAnimateUtil.getAnimationResource(gravity, true)));
	}

	public void dismiss() {
		// Repeated calls while closing, or calls when not attached, are ignored, so removeRunnable
		// is posted at most once per close.
		if (dismissing || rootView.getParent() == null) {
			return;
		}
		dismissing = true;
		Animation outAnim = AnimationUtils.loadAnimation(context,
				AlertAnimateUtil.getAnimationResource(gravity, false));
		// Keeps the final hidden frame until removal, so the panel does not snap back before
		// removeRunnable runs.
		outAnim.setFillAfter(true);
		contentContainer.startAnimation(outAnim);
		// 动画结束后移除
		rootView.postDelayed(removeRunnable, outAnim.getDuration());
	}
}
