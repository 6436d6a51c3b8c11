package ccpg.android.yyzg.view.pulltorefresh.library;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Text and image of the loading layout across the pull states. The pull label shows before the
 * refresh threshold is reached, the release label shows past it, and the refreshing label shows
 * while refreshing. Every setter applies to all modes.
 */
public interface ILoadingLayout {

    /**
     * Set the label displayed when the view has been &quot;pulled&quot;, but
     * not enough to begin the refresh process. This is set for all modes.
     *
     * @param pullLabel - String to display
     */
    public void setPullLabel(CharSequence pullLabel);

    /**
     * Set the label displayed which indicates the Layout is ready to begin the
     * refresh process. This is set for all modes.
     *
     * @param releaseLabel - String to display
     */
    public void setReleaseLabel(CharSequence releaseLabel);

    /**
     * Set the label displayed which indicates that a refresh is occurring. This
     * is set for all modes.
     *
     * @param refreshingLabel - String to display
     */
    public void setRefreshingLabel(CharSequence refreshingLabel);

    /**
     * Set the label displayed to show when the Layout was refreshed. The
     * {@link PullToRefreshBase PullToRefreshBase} implementation may format this
     * string before display, or not display it at all.
     *
     * @param lastUpdated - String to display
     */
    public void setLastUpdatedLabel(CharSequence lastUpdated);

    /**
     * Set the drawable used in the loading layout.
     *
     * @param drawable - Drawable to display
     */
    public void setLoadingDrawable(Drawable drawable);

    /**
     * Set Typeface for all of the labels that this Layout displays.
     *
     * @param tf - Typeface to display
     */
    public void setTextTypeface(Typeface tf);
}
