// Stand-in for the Kuaishou ad SDK (not served by any registry), as the play-bar views in com/kwad/sdk/reward/widget/palybar need it: the app score bar: a score of 0..50 (5 stars)
// fills that share of the view.
package com.kwad.sdk.reward.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AppScoreView extends View {
    private static final int MAX_SCORE = 50;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int score;

    public AppScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(255, 193, 7));
    }

    public void setScore(int score) {
        this.score = Math.max(0, Math.min(MAX_SCORE, score));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth() * score / (float) MAX_SCORE, getHeight(), paint);
    }
}
