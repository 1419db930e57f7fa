/*
 * Singleton of view animation helpers: a rotation, a scale with optional fade, a translation with
 * a random start delay, and two keyframe animations that move a view around a circle endlessly
 * through translationX and translationY. Both circle methods store the centre, radius and keyframe
 * count in shared fields before building keyframes, and getCircleY reads those fields, so each
 * call overwrites the previous call's state. Circle coordinates are translation offsets from the
 * view's layout position, and positive y points down on screen.
 */
package com.games.gp.sdks.account;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {
	
	private static AnimationUtil instance;
	
	private float centerX = 0;
	private float centerY = 0;
	private float radius = 0;
	private int count;
	private AnimationUtil(){ }
	
	private static final int LOCATION_A = 0;
    private static final int LOCATION_B = 1;
    private static final int LOCATION_C = 2;
    private static final int LOCATION_D = 3;

	public static AnimationUtil getInstance() {
		if(instance == null) {
			instance = new AnimationUtil();
		}
		return instance;
	}
	
	/**
	 * 旋转
	 * @param iv
	 * @param fromDegrees
	 * @param toDegrees
	 * @param duration
	 * @param x
	 * @param y
	 * @param move
	 */
	public void rotateView(View iv, int fromDegrees, int toDegrees, 
			int duration, int x, int y, boolean move) {
		try{
			// The pivot is half of x and y in pixels relative to the view, using integer division,
			// so passing the view's size rotates it about its centre.
			RotateAnimation ra = new RotateAnimation(fromDegrees, toDegrees, x / 2, y / 2);
			ra.setDuration(duration);
			if (move) {
				ra.setRepeatCount(Animation.INFINITE);
			}
			AnimationSet as = new AnimationSet(false);
			ra.setInterpolator(new LinearInterpolator());
			as.addAnimation(ra);
			if (iv != null) {
				iv.startAnimation(as);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 缩放
	 * @param iv
	 * @param fromXY
	 * @param toXY
	 * @param keepTime
	 * @param endAlpha
	 * @param alpha
	 * @param redo
	 * @param move
	 */
	public  void scaleView(View iv, float fromXY, float toXY, long keepTime, 
			float endAlpha, boolean alpha, boolean redo, boolean move) {
		try{
			// Scales from 1.0 to fromXY. toXY serves as the pivot on both axes, relative to the view.
			ScaleAnimation sa = new ScaleAnimation(1.0f, fromXY, 1.0f, fromXY, 
					Animation.RELATIVE_TO_SELF, toXY, Animation.RELATIVE_TO_SELF, toXY);
			sa.setDuration(keepTime);
			if (move) {
				sa.setRepeatCount(Animation.INFINITE);
			}
			sa.setRepeatMode(redo ? Animation.REVERSE : Animation.RESTART);
			sa.setInterpolator(new LinearInterpolator());
			// The fade runs twice as long as one scale pass, so with redo set one fade spans a
			// grow-and-return round trip. The fade itself always restarts instead of reversing.
			AlphaAnimation aa = new AlphaAnimation(1.0f, endAlpha);
			aa.setDuration(keepTime * 2);
			if (move) {
				aa.setRepeatCount(Animation.INFINITE);
			}
			AnimationSet as = new AnimationSet(false);
			as.setFillAfter(true);
			as.setFillBefore(false);
			as.addAnimation(sa);
			if (alpha) {
				as.addAnimation(aa);
			}
			if (iv != null) {
				iv.startAnimation(as);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public void translateAnimation(View v, float fx, float tx, float fy, float ty, int keepTime, boolean redo, boolean move) {
		try{
			TranslateAnimation ta = new TranslateAnimation(fx, tx, fy, ty);
			ta.setDuration(keepTime);
			// A random delay of 0 to 999 ms keeps views started together from moving in step.
			double offset = Math.random() * 1000;
			ta.setStartOffset((long) offset);
			if (redo) {
				ta.setRepeatMode(Animation.REVERSE);
			}
			ta.setFillAfter(true);
			ta.setFillBefore(false);
			if (move) {
				ta.setRepeatCount(Animation.INFINITE);
			}
			AnimationSet as = new AnimationSet(false);
			ta.setInterpolator(new LinearInterpolator());
			as.addAnimation(ta);
			if (v != null) {
				v.startAnimation(ta);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
     * 圆周运动方法,作用物体，运动方式，运动时长，运动中心X,Y坐标和运动半径
     * @param view
     * @param location
     * @param duration
     * @param arrXYRadius 中心X坐标、中心Y坐标、半径
     */
	public void startAnimation(View view, int location, long duration, float[] arrXYRadius) {
		this.centerX = arrXYRadius[0];
		this.centerY = arrXYRadius[1];
		this.radius = arrXYRadius[2];
		
		//整个圆周x轴往返移动4r，按x值的变化逐点计算
        this.count = (int)(radius * 4);
        
        
		// There is one keyframe per pixel of x travel: x crosses the diameter and comes back, 2r
		// plus 2r, so radius 50 gives 200 keyframes. A radius under 0.25 gives none.
		Keyframe[] kfsX = new Keyframe[count];
		Keyframe[] kfsY = new Keyframe[count];
		
		// Fractions run from 1/count up to exactly 1, one step per keyframe; with 200 keyframes
		// each step is 0.005.
		float fraction = 0f;
		float average = 1f / count;
		fraction += average;
		for (int i = 0; i < count; i++) {
			//当x变化大于半径2r（x/R）时，y的值开始减小，所以开方结果前面带“-”号
			//反之，小于2r（x/R）时，y的值开始增大，开方结果前面带“+”号
			
			//根据不同的开始位置确定不同的移动方式
			if (location == LOCATION_A) {
				//前半段
				if (i < count / 2){
					// With radius 50, the first 100 frames move x rightwards from centerX - 50 to
					// centerX + 49 on the plus root. Then x runs from centerX + 50 back to centerX
					// - 49 on the minus root, closing the circle.
					kfsX[i] = Keyframe.ofFloat(fraction, centerX + i - radius);//x的值减去之前的x就是每次动画的的x的移动值
					kfsY[i] = Keyframe.ofFloat(fraction, getCircleY(centerX + i - radius, true));
				} else { //后半段
					kfsX[i] = Keyframe.ofFloat(fraction, (centerX + radius) - (i - 2 * radius));
					kfsY[i] = Keyframe.ofFloat(fraction, getCircleY(centerX + radius - (i - 2 * radius), false));
				}
			} else if (location == LOCATION_B) {
				//前半段
				if (i < count / 4){
					// B starts at the centre x and goes right on the plus root. From centerX + 50
					// it crosses leftwards on the minus root, then returns from centerX - 50 to
					// the centre on the plus root.
					kfsX[i] = Keyframe.ofFloat(fraction, centerX + i);
					kfsY[i] = Keyframe.ofFloat(fraction, getCircleY(centerX + i, true));
				} else if (i >= count / 4 && i < count * 3 / 4){ //后半段
					kfsX[i] = Keyframe.ofFloat(fraction, (centerX + radius * 2) - i);
					kfsY[i] = Keyframe.ofFloat(fraction, 
							getCircleY(centerX + radius * 2 - i, false));
				} else {
					kfsX[i] = Keyframe.ofFloat(fraction, centerX - radius * 4 + i);
					kfsY[i] = Keyframe.ofFloat(fraction, 
							getCircleY(centerX - radius * 4 + i, true));
				}
				
			}else if (location == LOCATION_C) {
				//前半段
				if (i < count / 2){
					// C mirrors A: it starts at the right edge moving left on the minus root, then
					// goes back left to right on the plus root.
					kfsX[i] = Keyframe.ofFloat(fraction, centerX + radius - i);
					kfsY[i] = Keyframe.ofFloat(fraction, getCircleY(centerX + radius- i, false));
				} else { //后半段
					kfsX[i] = Keyframe.ofFloat(fraction, centerX + i - radius * 3);
					kfsY[i] = Keyframe.ofFloat(fraction, 
							getCircleY(centerX + i - radius * 3, true));
				}
			}else if (location == LOCATION_D) {
				//前半段
				if (i < count / 4){
					// D mirrors B: it leaves the centre x going left on the minus root, crosses
					// rightwards on the plus root, then comes back from the right edge on the
					// minus root.
					kfsX[i] = Keyframe.ofFloat(fraction, centerX - i);
					kfsY[i] = Keyframe.ofFloat(fraction, getCircleY(centerX - i, false));
				} else if (i >= count / 4 && i < count * 3 / 4){ //后半段
					kfsX[i] = Keyframe.ofFloat(fraction, centerX + i - radius * 2);
					kfsY[i] = Keyframe.ofFloat(fraction, 
							getCircleY(centerX + i - radius * 2, true));
				} else {
					kfsX[i] = Keyframe.ofFloat(fraction, centerX + radius * 4 - i);
					kfsY[i] = Keyframe.ofFloat(fraction, 
							getCircleY(centerX + radius * 4 - i, false));
				}
				
			}
			fraction += average;
		}
		PropertyValuesHolder pvhX = PropertyValuesHolder.ofKeyframe("translationX", kfsX);
		PropertyValuesHolder pvhY = PropertyValuesHolder.ofKeyframe("translationY", kfsY);
		ObjectAnimator objAnim = ObjectAnimator.ofPropertyValuesHolder(view, pvhY, pvhX).setDuration(duration);
		objAnim.setRepeatCount(ValueAnimator.INFINITE);
		objAnim.setInterpolator(new LinearInterpolator());
		objAnim.start();
	}
	
	/**
	 * Solves the circle equation for y at a given x using the shared centre and radius. upper
	 * picks the plus root, which lies lower on screen because y grows downward.
	 */
	private float getCircleY(float x, boolean upper) {
		double y;
		if (upper) {
			y = centerY + Math.sqrt(radius * radius - (x - centerX) * (x - centerX));
		} else {
			y = centerY - Math.sqrt(radius * radius - (x - centerX) * (x - centerX));
		}
		return (float)y;
	}
	
	/**
     * 不定向圆周运动，立足于设计UI使用
     * @param view 作用物体
     * @param location 未使用
     * @param duration 运动时长
     * @param arrXYRadius 中心X坐标、中心Y坐标、半径
     * @param angle 初始角
     */
	public void startAnimationRomate(View view, int location, long duration, 
    		float[] arrXYRadius, int angle) {
		this.centerX = arrXYRadius[0];
		this.centerY = arrXYRadius[1];
		this.radius = arrXYRadius[2];
		
		//每度一个关键帧
        this.count = 360;
        
        // 360 keyframes, one per degree, so the path is traced as a parametric circle instead of
        // in per-pixel x steps.
        Keyframe[] kfsX = new Keyframe[count];
		Keyframe[] kfsY = new Keyframe[count];
		
		float fraction = 0f;
		float average = 1f / count;
		fraction += average;
		for (int i = 0; i < count; i++) {
			// Angles start at angle degrees and rise by one per frame, so with y growing downward
			// the view runs clockwise on screen. For example, angle 90 starts it at (centerX,
			// centerY + radius), below the centre.
			kfsX[i] = Keyframe.ofFloat(fraction, 
					centerX + (float) (radius * Math.cos((i + angle) * (Math.PI / 180)))); 
			kfsY[i] = Keyframe.ofFloat(fraction, 
					centerY + (float) (radius * Math.sin((i + angle) * (Math.PI / 180))));
			fraction += average;
		}
		PropertyValuesHolder pvhX = PropertyValuesHolder.ofKeyframe("translationX", kfsX);
		PropertyValuesHolder pvhY = PropertyValuesHolder.ofKeyframe("translationY", kfsY);
		ObjectAnimator objAnim = ObjectAnimator.ofPropertyValuesHolder(view, pvhY, pvhX)
				.setDuration(duration);
		objAnim.setRepeatCount(ValueAnimator.INFINITE);
		objAnim.setInterpolator(new LinearInterpolator());
		objAnim.start();
	}
}
