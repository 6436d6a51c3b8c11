package ccpg.android.yyzg.view.pulltorefresh.library.internal;

import android.view.View;

/**
 * Interface that allows access to the package-protected empty view methods in AdapterView. It doesn't matter what
 * type of View this is implemented upon, as no methods need the View type.
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Both take the view that AdapterView shows while its adapter has no items.
	 */
	public void setEmptyView(View emptyView);
	
	public void setEmptyViewInternal(View emptyView);
	
}
