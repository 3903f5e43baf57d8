/*
 * Compound row made of a check image, hint text and a tappable label. The image toggles an agreed
 * flag and swaps its drawable, while a click on the label is forwarded to OnTvClickListener.
 * Touches on the image show pressed feedback on the label. The two texts can be replaced through
 * the tv_hint_begin and tv_click styled attributes.
 */
package com.welnemex.sdk.core.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbevia.tools.res.SelectorUtils;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.helper.TouchFeedback;

/**
 * 《服务条款》UI控件
 */
public class ServiceTermView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {

    private ImageView termImage;
    private TextView hintBeginView;
    private TextView clickTextView;

    private OnTvClickListener tvClickListener;

    // 点击状态
    private boolean termIvClicked = true;


    public ServiceTermView(Context context) {
        this(context, null);
    }

    public ServiceTermView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflated with this view as parent and attached, so the layout's views become children of
        // this RelativeLayout.
        View rootView = LayoutInflater.from(context).inflate(R.layout.vsdk_view_serviceterm,this,true);
        termImage = rootView.findViewById(R.id.view_serviceterm_click_iv);
        termImage.setOnClickListener(this);
        termImage.setOnTouchListener(this);

        hintBeginView = rootView.findViewById(R.id.view_serviceterm_hint_begin_tv);
        clickTextView = rootView.findViewById(R.id.view_serviceterm_click_tv);
        clickTextView.setTextColor(SelectorUtils.getColorSelector(
                context,R.color.vsdk_termservice_click_color,R.color.vsdk_termservice_click_pressed_color));
        clickTextView.setOnClickListener(this);
        clickTextView.setOnTouchListener(this);

        hintBeginView.setText(R.string.vsdk_termservice_hint_begin);
        clickTextView.setText(R.string.vsdk_termservice_click);

        // Attribute text, when present and non-empty, replaces the default strings set just above.
        // recycle runs even if reading fails.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs,R.styleable.vsdk,0,0);

        try {
            String hintBegin = ta.getString(R.styleable.vsdk_tv_hint_begin);
            if (!TextUtils.isEmpty(hintBegin)) {
                hintBeginView.setText(hintBegin);
            }

            String click = ta.getString(R.styleable.vsdk_tv_click);
            if (!TextUtils.isEmpty(click)) {
                clickTextView.setText(click);
            }
        } finally {
            ta.recycle();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 如果是点击图片，则将触摸状态应用到文字
        if (termImage == v) {
            // Pressing the image shows the pressed feedback on the label text rather than on the
            // image.
            v = clickTextView;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                TouchFeedback.applyPressed(v);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                TouchFeedback.clearPressed(v);
                break;
        }
        // Returning false lets the click listener still fire after the touch.
        return false;
    }

    @Override
    public void onClick(View v) {
        if (clickTextView == v) {
            if (tvClickListener != null) {
                tvClickListener.onTvClick(this);
            }
        } else if (termImage == v) {
            toggleTermIvClicked();
        }
    }

    /**
     * Keeps termIvClicked and the drawable in step, starting from true.
     */
    private void toggleTermIvClicked() {
        if (termIvClicked) {
            termImage.setImageResource(R.drawable.vsdk_termservice_unclicked);
            termIvClicked = false;
        } else {
            termImage.setImageResource(R.drawable.vsdk_termservice_clicked);
            termIvClicked = true;
        }
    }

    public void setOnTvClickListener(OnTvClickListener onTvClickListener) {
        this.tvClickListener = onTvClickListener;
    }

    public boolean isTermIvClicked() {
        return termIvClicked;
    }

    public interface OnTvClickListener {
        void onTvClick(View v);
    }

    /**
     * Sets the state directly and calls no listener; setTermIvUnClicked mirrors it for the
     * unchecked state.
     */
    public void setTermIvClicked() {
        termImage.setImageResource(R.drawable.vsdk_termservice_clicked);
        termIvClicked = true;
    }

    public void setTermIvUnClicked() {
        termImage.setImageResource(R.drawable.vsdk_termservice_unclicked);
        termIvClicked = false;
    }
}
