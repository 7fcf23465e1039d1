/*
 * At construction, adds a round orange TextView to the activity's content frame. It stays hidden
 * until show is called, and its taps go to SDK.openUserCenter for that same activity. show and
 * hide only switch visibility, and destroy takes the view out of its parent.
 */
package com.brilebex.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The float ball over the activity's content; a tap opens the user center.
 */
class CuteCat {
    private final TextView ball;

    CuteCat(final Activity activity) {
        ball = new TextView(activity);
        ball.setText("账号");
        ball.setTextColor(Color.WHITE);
        ball.setGravity(Gravity.CENTER);
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(0xFFE65100);
        ball.setBackground(shape);
        ball.setVisibility(View.GONE);
        ball.setOnClickListener(view -> SDK.getInstance().openUserCenter(activity));
        // This is 48 dp converted to pixels and truncated to an int; for example, density 2.0
        // gives 96 px.
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(ball, new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    void show() {
        ball.setVisibility(View.VISIBLE);
    }

    void hide() {
        ball.setVisibility(View.GONE);
    }

    /**
     * Expects the ball to still be attached, because after removal getParent is null.
     */
    void destroy() {
        ((ViewGroup) ball.getParent()).removeView(ball);
    }
}
