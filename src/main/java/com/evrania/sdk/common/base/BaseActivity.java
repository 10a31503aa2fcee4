/*
 * An SDK screen: a title bar with getR2Title's text above the view that onCreateView builds.
 */
package com.evrania.sdk.common.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrania.sdk.common.utils.ResourceIdUtil;

public abstract class BaseActivity extends Activity {

    private TextView titleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, as Android requires; here it runs before the
        // content is set below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleTv = new TextView(this);
        // getR2Title and onCreateView are called inside this onCreate, so whatever they read must
        // be ready before the subclass calls super.onCreate.
        titleTv.setText(getR2Title());
        root.addView(titleTv, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Height 0 with weight 1 gives the content all the height left under the title.
        root.addView(onCreateView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    public abstract View onCreateView();

    public abstract String getR2Title();

    /** Safe to call from any thread, such as a page's JavaScript interface. */
    public void setR2TitleVisibility(final boolean visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // titleTv exists only once onCreate has run, so this needs onCreate to have
                // happened first.
                titleTv.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    public View inflateViewByXML(String layoutName) {
        // Inflated with no parent, so the layout's root params are not applied until the caller
        // adds the view.
        return LayoutInflater.from(this).inflate(ResourceIdUtil.getLayoutId(this, layoutName), null);
    }

    public View findViewByName(View view, String idName) {
        // The id is looked up by name in the host package, through ResourceIdUtil.
        return view.findViewById(ResourceIdUtil.getId(this, idName));
    }
}
