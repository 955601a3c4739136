/*
 * Keeps per-item drag state in fields that ACTION_DOWN sets and later moves read, and wires the
 * shared opacity seek bar to whichever item's button was clicked last. Subclasses supply the
 * content view, which sits at child index 0 because it is added first, and may override getOpacity
 * and setOpacity to store alpha somewhere else.
 */
package crystal.photo.frame.dreamcastle.StickUtils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * An item the user drags about in the editor: a photo, a sticker or a text. A touch shows its
 * controls (a border and an opacity button), a drag moves it and a tap reaches its click
 * listener. The opacity button shows the opacity panel, hides the other panels, and hands the
 * seek bar (0..255) to this item.
 */
public class StickerView extends FrameLayout {

    private final View content;
    private final TextView opacityButton;
    private final GradientDrawable border = new GradientDrawable();
    /**
     * Distance in pixels a finger must travel from ACTION_DOWN before the item starts moving, so a
     * slightly shaky tap still counts as a click.
     */
    private final int touchSlop;
    /**
     * Raw screen position of the finger and the item's translation at ACTION_DOWN. Each move is
     * applied as one offset from these, not step by step, and raw coordinates are used because
     * view-relative ones would shift as the item moves under the finger.
     */
    private float downX, downY, startX, startY;
    private boolean moved;

    public StickerView(Context context, View content, int width, int height, final SeekBar opacitySeekBar,
                       final LinearLayout opacityLayout, final View... otherPanels) {
        super(context);
        this.content = content;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Added first so that subclasses can find it with getChildAt(0).
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        opacityButton = new TextView(context);
        opacityButton.setText("Opacity");
        opacityButton.setTextColor(Color.WHITE);
        opacityButton.setBackgroundColor(Color.parseColor("#1565c0"));
        opacityButton.setPadding(8, 4, 8, 4);
        // Added after the content so it draws on top of it, in the top-start corner.
        addView(opacityButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        opacityButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                opacityLayout.setVisibility(VISIBLE);
                // Hides the panels the subclasses pass here: the navigation, shape, frame and
                // effect layouts.
                for (View panel : otherPanels) {
                    panel.setVisibility(GONE);
                }
                opacitySeekBar.setMax(255);
                // Replaces whatever listener the shared seek bar had, so from now on the bar moves
                // only this item.
                opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        setOpacity(progress);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
                // Set after the listener so the bar shows this item's alpha. Any onProgressChanged
                // this triggers writes back the same value, because getOpacity and setOpacity
                // round-trip exactly.
                opacitySeekBar.setProgress(getOpacity());
            }
        });
        border.setStroke(3, Color.parseColor("#1565c0"));

        // RelativeLayout params with CENTER_IN_PARENT, so the item starts centred in a
        // RelativeLayout parent at the given pixel size.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        setLayoutParams(params);
    }

    /** Alpha of this item, 0..255. */
    protected int getOpacity() {
        // Rounds the 0..1 view alpha to a seek-bar value: an alpha of 0.5 gives 127.5, which is
        // stored as 128.
        return Math.round(content.getAlpha() * 255);
    }

    protected void setOpacity(int alpha) {
        content.setAlpha(alpha / 255f);
    }

    public void setControlItemsHidden() {
        opacityButton.setVisibility(GONE);
        setForeground(null);
    }

    public void hideControls() {
        setControlItemsHidden();
    }

    private void showControls() {
        opacityButton.setVisibility(VISIBLE);
        setForeground(border);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startX = getTranslationX();
                startY = getTranslationY();
                moved = false;
                showControls();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // Once moved is set, the slop is no longer checked. With a slop of 8, a move of
                // (5,5) measures 7.07 and waits, while (6,6) measures 8.49 and starts the drag.
                if (moved || Math.hypot(dx, dy) > touchSlop) {
                    moved = true;
                    setTranslationX(startX + dx);
                    setTranslationY(startY + dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    performClick();
                }
                // After the click listener, which hides every item's controls.
                showControls();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
