/*
 * Records finger strokes into an off-screen white bitmap sized to the view and reports whether
 * anything was drawn. onSizeChanged allocates the bitmap and its canvas, onTouchEvent extends the
 * current path and paints it onto that canvas, onDraw shows the bitmap plus the live path, and
 * clear repaints the bitmap white. Touches before the first layout leave isBitmapEmpty true, since
 * no canvas exists yet.
 */
package com.solralio.infra.wizards.wizards.credit_wizard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A finger-drawn signature on a bitmap the size of the view, which fills its parent.
 */
public class SignatureView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private Bitmap bitmap;
	private Canvas canvas;
	private boolean empty = true;

	public SignatureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(5f);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A zero width or height keeps the old bitmap, while any real resize replaces it and drops
		// what was drawn.
		if (w > 0 && h > 0) {
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			canvas = new Canvas(bitmap);
			canvas.drawColor(Color.WHITE);
			empty = true;
		}
	}

	@Override
	protected void onDraw(Canvas c) {
		if (bitmap != null)
			c.drawBitmap(bitmap, 0, 0, null);
		c.drawPath(path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			path.moveTo(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			path.lineTo(x, y);
			if (canvas != null) {
				// The whole stroke so far is painted again on each move; it only overlays itself,
				// so the drawn pixels can only grow.
				canvas.drawPath(path, paint);
				empty = false;
			}
			// Resetting on lift makes the next touch-down start a separate stroke instead of
			// joining this one.
			if (event.getAction() == MotionEvent.ACTION_UP)
				path.reset();
			break;
		default:
			return false;
		}
		invalidate();
		return true;
	}

	public boolean isBitmapEmpty() {
		return empty;
	}

	public Bitmap getImage() {
		return bitmap;
	}

	public void clear() {
		path.reset();
		if (canvas != null)
			canvas.drawColor(Color.WHITE);
		empty = true;
		invalidate();
	}
}
