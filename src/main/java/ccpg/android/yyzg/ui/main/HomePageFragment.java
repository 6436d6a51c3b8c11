/*
 * A fragment that keeps a list of home page items and a root view; onCreateView returns whatever
 * view is held in rootView and does not inflate a layout of its own.
 */
package ccpg.android.yyzg.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ccpg.android.yyzg.biz.vo.HomePageItemObject;
import ccpg.android.yyzg.ui.common.BaseExFragment;

import java.util.ArrayList;

public class HomePageFragment extends BaseExFragment {
    ArrayList<HomePageItemObject> homePageItems;
    View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        return rootView;
    }
}
