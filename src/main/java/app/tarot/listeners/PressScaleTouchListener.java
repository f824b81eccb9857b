/*
 * Gives buttons press feedback by scaling the touched view to 90% on press and back to full size
 * on release or cancel, without consuming the touch.
 */
package app.tarot.listeners;

import android.view.MotionEvent;
import android.view.View;

import daldenix.tarotanillohadas.tarothadas.MainActivity;

/* Shrinks the view slightly while it is pressed. */
public final class PressScaleTouchListener implements View.OnTouchListener {
    /**
     * Chooses the switch branch; both branches run the same scaling steps.
     */
    public final int mode;

    public PressScaleTouchListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (this.mode) {
            case 0: {
                boolean hasLinkCode = MainActivity.hasLinkCode;
                // Action 0 is ACTION_DOWN. Both 1 (ACTION_UP) and 3 (ACTION_CANCEL) restore full
                // scale, so a cancelled gesture does not leave the view shrunk. Move events are
                // ignored.
                if (event.getAction() == 0) {
                    view.setScaleX(0.9f);
                    view.setScaleY(0.9f);
                } else if (event.getAction() == 1 || event.getAction() == 3) {
                    view.setScaleX(1.0f);
                    view.setScaleY(1.0f);
                }
                break;
            }
            default: {
                boolean hasLinkCode = MainActivity.hasLinkCode;
                if (event.getAction() == 0) {
                    view.setScaleX(0.9f);
                    view.setScaleY(0.9f);
                } else if (event.getAction() == 1 || event.getAction() == 3) {
                    view.setScaleX(1.0f);
                    view.setScaleY(1.0f);
                }
                break;
            }
        }
        // Returning false lets the view's own click handling still receive the event.
        return false;
    }
}
