/*
 * Draws a progress bar as a solid blue rectangle whose width is the measured view width times the
 * played fraction. setMaxTimeMillis stores the duration that setCurrentTimeMillis divides by;
 * setCurrentTimeMillis then sets the rectangle bounds and requests a redraw. onMeasure supplies
 * the width, which stays -1 until the first measure.
 */
package com.games.gp.sdks.ad.channel.mobigame;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;

public class VideoProgress extends ProgressImage {
	private ShapeDrawable drawable = new ShapeDrawable();
	private int size = -1;
	private float maxLength;
	private int height;
	
	public VideoProgress(Context context) {
		super(context);
		drawable.getPaint().setColor(Color.argb(255, 47, 144, 206));
	}
	
	public void setHeight(int height){
		this.height = height;
	}
	
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawable.draw(canvas);
	}
	
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		this.size = MeasureSpec.getSize(widthMeasureSpec);
	}
	
	private void setProgressBarWidth(float widthRatio) {
		drawable.setBounds(0, 0, (int) (widthRatio * size), height);
	}
	
	public final void setMaxTimeMillis(int maxTimeMillis) {
		maxLength = maxTimeMillis;
	}
	
	public final void setCurrentTimeMillis(int timeMillis) {
		// For example, 3000 of 12000 ms on a 1080 px wide view gives 0.25 and a bar 270 px wide.
		setProgressBarWidth(timeMillis / maxLength);
		invalidate();
	}
	
}
