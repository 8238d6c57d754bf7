package com.elnelor.uictrl;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.elnelor.common.CGRect;

/**
 * Rectangle over the page (sentence highlight, hint text, icons), placed in px relative to its
 * parent. It adds itself to the parent hidden, and takes touches only when given a click
 * listener, so that touches otherwise reach the page below.
 */
public class HotView extends AppCompatTextView {
    int parentId;
    ValueAnimator animator;

    public HotView(Context context, ConstraintLayout parentLayout, int parentId, int backgroundResId, int cornerRadius, View.OnClickListener clickListener) {
        super(context);
        this.parentId = parentId;
        setBackgroundResource(backgroundResId);
        if (clickListener != null) {
            setOnClickListener(clickListener);
        }
        setVisibility(View.INVISIBLE);
        parentLayout.addView(this);
    }

    public void setRect(float x, float y, float width, float height) {
        ConstraintLayout.LayoutParams param = new ConstraintLayout.LayoutParams((int) width, (int) height);
        param.topToTop = parentId;
        param.leftToLeft = parentId;
        param.leftMargin = (int) x;
        param.topMargin = (int) y;
        setLayoutParams(param);
    }

    /** Glides from the current rect to target (px) in durationMillis, ending exactly at target. */
    public void animateTo(int durationMillis, final CGRect target) {
        ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams) getLayoutParams();
        final CGRect start = new CGRect(param.leftMargin, param.topMargin, param.width, param.height);
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                setRect(start.x + (target.x - start.x) * f, start.y + (target.y - start.y) * f,
                        start.width + (target.width - start.width) * f, start.height + (target.height - start.height) * f);
            }
        });
        animator.start();
    }
}
