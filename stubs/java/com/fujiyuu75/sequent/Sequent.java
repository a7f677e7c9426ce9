// Stand-in for com.fujiyuu75.sequent.Sequent: origin(view).delay(ms).anim(context, animRes).start()
// runs the animation after the delay; on a ViewGroup each child runs it in turn, OFFSET_MS
// apart. Without anim(...) a plain fade-in is used.
package com.fujiyuu75.sequent;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * start() posts one run after the delay, and only the children present at that moment each get a
 * freshly made animation.
 */
public class Sequent {

    static final int OFFSET_MS = 100;
    private final View origin;
    private int delay;
    private Context context;
    private int animRes;

    private Sequent(View origin) {
        this.origin = origin;
    }

    public static Sequent origin(View view) {
        return new Sequent(view);
    }

    public Sequent delay(int ms) {
        delay = ms;
        return this;
    }

    public Sequent anim(Context context, int animRes) {
        this.context = context;
        this.animRes = animRes;
        return this;
    }

    public void start() {
        origin.postDelayed(() -> {
            if (origin instanceof ViewGroup && ((ViewGroup) origin).getChildCount() > 0) {
                ViewGroup group = (ViewGroup) origin;
                for (int i = 0; i < group.getChildCount(); i++) {
                    Animation a = make();
                    a.setStartOffset((long) i * OFFSET_MS);
                    group.getChildAt(i).startAnimation(a);
                }
            } else {
                origin.startAnimation(make());
            }
        }, delay);
    }

    private Animation make() {
        if (context != null) return AnimationUtils.loadAnimation(context, animRes);
        Animation fade = new AlphaAnimation(0f, 1f);
        fade.setDuration(500);
        return fade;
    }
}
