/*
 * Shows a placeholder screen with only a header bar. The title gets a fixed maintenance text, the
 * search icon is hidden, and the back arrow closes the screen.
 */
package ccpg.android.yyzg.ui.home.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ccpg.android.yyzg.App;
import ccpg.android.yyzg.R;
import ccpg.android.yyzg.ui.common.BaseExActivity;

public class DevelopingActivity extends BaseExActivity {
    private Context mContext;
    private LinearLayout main_head;
    private ImageView main_head_back;
    private ImageView main_head_search;
    private TextView tv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_developing);
        mContext = this;
        init();
    }
    private void init(){
        main_head = (LinearLayout) findViewById(R.id.history_main_head);
        tv = (TextView) main_head.findViewById(R.id.main_head_tv);
        main_head_back = (ImageView) main_head.findViewById(R.id.main_head_back);
        main_head_search = (ImageView) main_head.findViewById(R.id.main_head_search);
        // INVISIBLE rather than GONE hides the icon but keeps its space in the header row.
        main_head_search.setVisibility(View.INVISIBLE);
        main_head_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is handled here by finishing the screen and then removing it from the App
                // instance.
                finish();
                App.getInstance().removeActivity(DevelopingActivity.this);
            }
        });
        tv.setText("维护中");
    }
}
