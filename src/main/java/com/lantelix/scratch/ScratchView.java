/*
 * Draws a 4 by 5 grid of gray covers on a yellow card and turns touches into uncovered cells. A
 * touch is mapped to a cell, and a cell still covered is marked, the covered count drops, the view
 * redraws and the listener hears how many remain. The listener therefore gets exactly one call per
 * cell, the last with 0.
 */
package com.lantelix.scratch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** The scratch card: a grid of covered cells; touching or dragging over one uncovers it. */
public class ScratchView extends View {

    public interface OnScratchListener {
        void onScratch(int coveredLeft);
    }

    private static final int COLUMNS = 4;
    private static final int ROWS = 5;

    private boolean[] uncovered = new boolean[COLUMNS * ROWS];
    private int coveredLeft = COLUMNS * ROWS;
    private Paint cover = new Paint();
    private OnScratchListener listener;

    public ScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cover.setColor(Color.GRAY);
    }

    public void setOnScratchListener(OnScratchListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.YELLOW);
        float cellWidth = getWidth() / (float) COLUMNS;
        float cellHeight = getHeight() / (float) ROWS;
        for (int i = 0; i < uncovered.length; i++) {
            if (!uncovered[i]) {
                // Cells are row-major: i % 4 is the column and the integer division i / 4 is the
                // row, so cell 6 sits at column 2, row 1. The 1-pixel inset leaves a yellow line
                // between covers.
                float left = i % COLUMNS * cellWidth;
                float top = i / COLUMNS * cellHeight;
                canvas.drawRect(left + 1, top + 1, left + cellWidth - 1, top + cellHeight - 1, cover);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Scales the touch to grid units and truncates; x = 350 on a 400-pixel width gives 3.5,
        // which is column 3.
        int column = (int) (event.getX() * COLUMNS / getWidth());
        int row = (int) (event.getY() * ROWS / getHeight());
        // A drag can leave the card: only the cells inside it count.
        if (column >= 0 && column < COLUMNS && row >= 0 && row < ROWS
                && !uncovered[row * COLUMNS + column]) {
            uncovered[row * COLUMNS + column] = true;
            coveredLeft--;
            invalidate();
            // Called with no null check, so the listener must be set before the first touch that
            // uncovers a cell.
            listener.onScratch(coveredLeft);
        }
        return true;
    }
}
