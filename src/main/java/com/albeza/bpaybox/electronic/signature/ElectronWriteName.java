/*
 * Implements a signature pad view. Touches are appended to a single Path, which is drawn in black
 * over a white fill on each redraw. Any recorded touch marks the pad as signed until setSignature
 * changes the flag.
 */
package com.albeza.bpaybox.electronic.signature;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/** 签名板：白底上画出手指轨迹（黑色笔画），画过即算已签名 */
public class ElectronWriteName extends View {
	private final Path path = new Path();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean signature;

	/** 视图铺满父布局给的空间，屏幕宽高只用来定笔画粗细 */
	public ElectronWriteName(Activity act, int screenW, int screenH) {
		super(act);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		// The width is one eightieth of the shorter screen side, and at least 4 px: 720x1280 gives
		// 9, and 240x320 gives 3, which is raised to 4.
		paint.setStrokeWidth(Math.max(4, Math.min(screenW, screenH) / 80));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
		canvas.drawPath(path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			path.moveTo(e.getX(), e.getY());
			path.lineTo(e.getX() + 0.1f, e.getY()); // 点一下也留下痕迹
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			path.lineTo(e.getX(), e.getY());
			break;
		// Other actions, such as cancel, draw nothing and leave the signed flag as it was.
		default:
			return true;
		}
		signature = true;
		invalidate();
		return true;
	}

	public void setSignature(boolean signature) {
		this.signature = signature;
	}

	public boolean isSignature() {
		return signature;
	}
}
