/*
 * Image view that draws the battery fill, clipped horizontally to the charge level set through
 * update.
 */
package com.daldato.lockscreen.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DXClassicBatteryFullView extends ImageView {

    private int level;

    public DXClassicBatteryFullView(Context context) {
        this(context, null);
    }

    public DXClassicBatteryFullView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DXClassicBatteryFullView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void update(int level) {
        this.level = level;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Below 100, drawing is clipped to a quarter of the width plus half the width scaled by
        // the level. For example, with width 400, level 50 keeps x 0 to 200 and level 0 keeps 0 to
        // 100. At 100 or more the whole image is drawn.
        if (level < 100) {
            int w = getWidth();
            float ratio = (float) level / 100;
            canvas.clipRect(0, 0, (int) (w / 4 + w / 2 * ratio), getBottom());
        }
        super.onDraw(canvas);
    }

}
