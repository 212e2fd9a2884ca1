package com.lanrilor.amplifierandboost.Utils;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Rotary knob: a fixed back image with a rotor image on top. Dragging round the centre turns the
 * rotor with the finger over a 300 degree sweep (0 % at the lower left, 99 % at the lower right);
 * a tap without turning switches it on or off. It starts on.
 */
public class RoundKnobButton extends FrameLayout {
    public interface RoundKnobButtonListener {
        void onStateChange(boolean newstate);
        void onRotate(int percentage);
    }

    private static final float SWEEP = 300;
    public static int percentageChanging;

    private final ImageView rotor;
    private final int rotoron, rotoroff;
    private final int touchSlop;
    private RoundKnobButtonListener listener;
    private boolean state = true, turning;
    private float downX, downY;

    public RoundKnobButton(Context context, int back, int rotoron, int rotoroff, int w, int h) {
        super(context);
        this.rotoron = rotoron;
        this.rotoroff = rotoroff;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // The knob never grows past the screen.
        Singleton screen = Singleton.getInstance();
        setLayoutParams(new FrameLayout.LayoutParams(Math.min(w, screen.screenWidth),
                Math.min(h, screen.screenHeight), Gravity.CENTER));

        ImageView backImage = new ImageView(context);
        backImage.setImageResource(back);
        addView(backImage, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        rotor = new ImageView(context);
        rotor.setImageResource(rotoron);
        addView(rotor, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void SetListener(RoundKnobButtonListener l) {
        listener = l;
    }

    public void setRotorPercentage(int percentage) {
        rotor.setRotation(percentage * SWEEP / 100 - SWEEP / 2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                turning = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!turning && Math.hypot(x - downX, y - downY) <= touchSlop)
                    return true;
                turning = true;
                // Clockwise from the top, -180..180; the dead zone at the bottom goes to the nearer end.
                float angle = (float) Math.toDegrees(Math.atan2(x - getWidth() / 2f, getHeight() / 2f - y));
                angle = Math.max(-SWEEP / 2, Math.min(SWEEP / 2, angle));
                rotor.setRotation(angle);
                percentageChanging = Math.min(99, (int) ((angle + SWEEP / 2) * 100 / SWEEP));
                if (listener != null)
                    listener.onRotate(percentageChanging);
                return true;
            case MotionEvent.ACTION_UP:
                if (!turning) {
                    state = !state;
                    rotor.setImageResource(state ? rotoron : rotoroff);
                    if (listener != null)
                        listener.onStateChange(state);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
