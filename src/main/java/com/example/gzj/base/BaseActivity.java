/*
 * Sets up each screen in a fixed order. onCreate stores the context, builds the loading dialog,
 * sets the layout and hooks a layout back button to onBackPressed. Only then does it call
 * initView, so subclasses find their views and the dialog ready. getToolbarTitle caches the title
 * view in toolbarTitle, and getSubTitle and both setToolBarTitle overloads go through it. When the
 * layout has no title, addToolbar builds one and fills both toolbarTitle and subTitle, so
 * whichever call comes first decides whether a bar is added.
 */
package com.example.gzj.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.example.gzj.R;
import com.example.gzj.widget.LoadingDialog;

/**
 * Base of the app's screens: shows getLayoutId(), then calls initView(). Gives subclasses the
 * context, a loading dialog and a title bar.
 * The title bar is the layout's own when it holds R.id.toolbar_title; otherwise one is put above
 * the layout the first time a screen sets or reads its title, so screens without a title keep
 * the whole window.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public Context context;
    /**
     * Back can cancel the dialog, but a touch outside it cannot.
     */
    public LoadingDialog dialog;

    private TextView toolbarTitle;
    private TextView subTitle;

    public abstract int getLayoutId();

    public abstract void initView();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        dialog = new LoadingDialog.Builder(this)
                .setMessage(getString(R.string.loading))
                .setCancelable(true)
                .setCancelOutside(false)
                .create();
        // setContentView must come before any findViewById, including the toolbar_back lookup and
        // whatever initView does.
        setContentView(getLayoutId());
        View back = findViewById(R.id.toolbar_back);
        // This only covers a layout's own back view; a bar built by addToolbar sets its own
        // listener.
        if (back != null) back.setOnClickListener(v -> onBackPressed());
        initView();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy, so its window is not left attached to a
        // finished activity.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        super.onDestroy();
    }

    public TextView getToolbarTitle() {
        if (toolbarTitle == null) toolbarTitle = findViewById(R.id.toolbar_title);
        // When the layout has no title view, addToolbar assigns toolbarTitle itself. Later calls
        // then return the cached field without searching again.
        if (toolbarTitle == null) addToolbar();
        return toolbarTitle;
    }

    public TextView getSubTitle() {
        // This is called first so that a bar built by addToolbar has already set subTitle before
        // the lookup.
        getToolbarTitle();
        if (subTitle == null) subTitle = findViewById(R.id.sub_title);
        // a layout's own title bar without a sub-title: the text goes nowhere
        if (subTitle == null) subTitle = new TextView(this);
        return subTitle;
    }

    public void setToolBarTitle(@Nullable String title) {
        getToolbarTitle().setText(title);
    }

    public void setToolBarTitle(@StringRes int title) {
        getToolbarTitle().setText(title);
    }

    private int dp(float value) {
        // The result is rounded half up, for example 12dp at density 2.625 gives 31.5 + 0.5 = 32
        // px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Puts a title bar (back, centred title, right sub-title) above the screen's layout. */
    private void addToolbar() {
        ViewGroup content = findViewById(android.R.id.content);
        // Child 0 of the content frame is the view set by setContentView. It is removed because a
        // view with a parent cannot be added to the new root.
        View page = content.getChildAt(0);
        content.removeView(page);

        RelativeLayout bar = new RelativeLayout(this);
        bar.setId(R.id.rl_toolbar);
        bar.setBackgroundColor(getColor(R.color.color_white));
        int padding = dp(12f);

        TextView back = new TextView(this);
        back.setId(R.id.toolbar_back);
        back.setText(R.string.back);
        back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        back.setTextColor(getColor(R.color.color_black));
        back.setGravity(Gravity.CENTER_VERTICAL);
        back.setPadding(padding, 0, padding, 0);
        back.setOnClickListener(v -> onBackPressed());
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        bar.addView(back, backParams);

        subTitle = new TextView(this);
        subTitle.setId(R.id.sub_title);
        subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        subTitle.setTextColor(getColor(R.color.color_666));
        subTitle.setGravity(Gravity.CENTER_VERTICAL);
        subTitle.setPadding(padding, 0, padding, 0);
        RelativeLayout.LayoutParams subParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        subParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        bar.addView(subTitle, subParams);

        toolbarTitle = new TextView(this);
        toolbarTitle.setId(R.id.toolbar_title);
        toolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        toolbarTitle.setTextColor(getColor(R.color.color_black));
        toolbarTitle.setSingleLine(true);
        toolbarTitle.setEllipsize(TextUtils.TruncateAt.END);
        toolbarTitle.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The title spans the whole bar so its centre is the bar's centre. The 64dp margins on
        // both sides keep it clear of the back and sub-title views.
        titleParams.setMarginStart(dp(64f));
        titleParams.setMarginEnd(dp(64f));
        bar.addView(toolbarTitle, titleParams);

        View line = new View(this);
        line.setBackgroundColor(Color.parseColor("#EEEEEE"));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(48f)));
        // The divider is 1 raw pixel high, not 1dp.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        if (page != null) {
            // Height 0 with weight 1 gives the page all the height left under the 48dp bar and the
            // divider.
            root.addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        content.addView(root, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
