// Stand-in for com.smarteist.autoimageslider.SliderView: a FrameLayout holding one child per
// adapter page, only the current one visible; startAutoCycle moves to the next page (wrapping
// round) every CYCLE_MS while attached.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

public class SliderView extends FrameLayout {

    public static final long CYCLE_MS = 2000;
    private SliderAnimations transform = SliderAnimations.SIMPLETRANSFORMATION;
    private int current;
    private boolean cycling;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (getChildCount() > 1) {
                setCurrentPagePosition((current + 1) % getChildCount());
            }
            postDelayed(this, CYCLE_MS);
        }
    };

    public SliderView(Context context) {
        super(context);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Pages are built once here and only shown or hidden; unlike the library's ViewPager-based
     * slider, the user cannot swipe between them.
     */
    public void setSliderAdapter(SliderViewAdapter<?> adapter) {
        removeAllViews();
        current = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View page = adapter.createPage(this, i);
            page.setVisibility(i == 0 ? VISIBLE : GONE);
            addView(page);
        }
    }

    public void setSliderTransformAnimation(SliderAnimations animation) {
        transform = animation;
    }

    public void startAutoCycle() {
        cycling = true;
        removeCallbacks(next);
        postDelayed(next, CYCLE_MS);
    }

    public int getCurrentPagePosition() {
        return current;
    }

    public void setCurrentPagePosition(int position) {
        if (position == current || position < 0 || position >= getChildCount()) return;
        View old = getChildAt(current), page = getChildAt(position);
        current = position;
        old.setVisibility(GONE);
        page.setVisibility(VISIBLE);
        if (transform == SliderAnimations.SIMPLETRANSFORMATION) {
            Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            in.setDuration(300);
            page.startAnimation(in);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (cycling) startAutoCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
