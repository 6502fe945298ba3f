/*
 * A white, centred error page built from R.layout.layout_point_data_view that starts hidden.
 * showEmpty and hideView only switch its visibility, setContentText sets the message, and
 * setReLoadListener wires up the retry button.
 */
package com.pelvelin.catchdoll.weight;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvelin.catchdoll.R;

/**
 * 加载失败提示页: hidden until showEmpty(); its retry button (R.id.tv_btn_try_again_on_error)
 * goes to the listener given to setReLoadListener.
 */
public class PointDataView extends LinearLayout {

    private TextView tv_content_point_data_view;
    private TextView tv_btn_try_again_on_error;

    public PointDataView(Context context) {
        // Delegates with no attributes, so both constructors build the same view.
        this(context, null);
    }

    public PointDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        // Takes the touches, so the screen underneath does not get them while the view shows.
        setClickable(true);
        // Inflated straight into this layout, so the two text views can be found on it just after.
        LayoutInflater.from(context).inflate(R.layout.layout_point_data_view, this, true);
        tv_content_point_data_view = (TextView) findViewById(R.id.tv_content_point_data_view);
        tv_btn_try_again_on_error = (TextView) findViewById(R.id.tv_btn_try_again_on_error);
        // Hidden from the start; a screen has to call showEmpty to show it.
        setVisibility(View.GONE);
    }

    public void showEmpty() {
        setVisibility(View.VISIBLE);
    }

    public void hideView() {
        setVisibility(View.GONE);
    }

    public void setContentText(String text) {
        tv_content_point_data_view.setText(text);
    }

    public void setReLoadListener(View.OnClickListener listener) {
        tv_btn_try_again_on_error.setOnClickListener(listener);
    }
}
