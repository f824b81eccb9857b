/*
 * Gives touch feedback and saves the view's alpha and vertical scale into the two FloatRef holders
 * on press, so release and cancel can restore them. A negative vertical scale keeps its sign
 * throughout.
 */
package app.tarot.listeners;

import android.view.MotionEvent;
import android.view.View;

import daldenix.tarotanillohadas.tarothadas.MainActivity;

import kotlin.jvm.internal.Ref.FloatRef;

/* Shrinks and dims the view while pressed and restores its alpha and scale afterwards. */
public final class ScaleTouchListener implements View.OnTouchListener {
    public final FloatRef alphaState;
    public final FloatRef scaleState;

    public ScaleTouchListener(FloatRef alphaState, FloatRef scaleState) {
        this.alphaState = alphaState;
        this.scaleState = scaleState;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        boolean hasLinkCode = MainActivity.hasLinkCode;
        switch (event.getAction()) {
            case 0:
                // Saved before any change, so the values restored later are the ones from before
                // this press.
                alphaState.element = view.getAlpha();
                scaleState.element = view.getScaleY();
                // A flipped view keeps its flip: a scale Y of -1 becomes -0.8 here and returns to
                // -1 on release.
                if (view.getScaleY() < 0.0f) {
                    view.setScaleY(-0.8f);
                } else {
                    view.setScaleY(0.8f);
                }
                view.setScaleX(0.8f);
                view.setAlpha(0.5f);
                break;
            case 1:
                if (view.getScaleY() < 0.0f) {
                    view.setScaleY(-1.0f);
                } else {
                    view.setScaleY(1.0f);
                }
                view.setScaleX(1.0f);
                view.setAlpha(alphaState.element);
                break;
            case 3:
                if (view.getScaleY() < 0.0f) {
                    view.setScaleY(-1.0f);
                } else {
                    view.setScaleY(1.0f);
                }
                view.setScaleX(1.0f);
                // On cancel the saved scale Y then replaces the ±1 just set, together with the
                // saved alpha.
                view.setScaleY(scaleState.element);
                view.setAlpha(alphaState.element);
                break;
        }
        // false leaves the event unconsumed, so click listeners still run.
        return false;
    }
}
