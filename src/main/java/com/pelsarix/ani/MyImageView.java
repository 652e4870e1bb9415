/*
 * An ImageView that animates when pressed. A press in the middle third of both width and height
 * shrinks the image about its centre. A press elsewhere tilts it in 3D towards the side that was
 * pressed, and releasing reverses the effect. Two Handlers run the animations by posting a message
 * to themselves for each step. They share animationIdle, outOfBounds, horizontal and the offsets,
 * which onTouchEvent sets. When a release ends with the finger still inside the view,
 * AnimationEndListener is notified.
 */
package com.pelsarix.ani;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class MyImageView extends ImageView{

	private boolean touchEnabled = true;
	
	// 缩放比例默认为 0.95F
	private float scale = 0.95F;
	// 10度角
	private int degree = 10;
	// 计算画面的宽高
	private int viewWidth, viewHeight;
	// 查看是否画面设置好了宽高
	private boolean sizePending = true; // 初始化尺寸挂起true
	
	
	private boolean animationIdle = true;// 动画空闲(true)
	private boolean outOfBounds = false; // 越界的flag
	private boolean centerTouch = false; // 中心touch的flag
	
	/**
	 *  horizontal：true为水平方向不在中心,false为垂直方向不在中心
	 *  offsetX：横向 x 偏移量
	 *  offsetY：纵向 y 偏移量
	 */
	boolean horizontal = false;
	/**
	 * offsetX is positive when the press is left of centre, and offsetY is positive when it is
	 * above. Their signs choose the rotation direction and the edge that stays fixed.
	 */
	float offsetX = 0, offsetY = 0;
	
	/**
	 *  pressed：是否被按下过，按下去后为true
	 */
	boolean pressed = false;
	
	AnimationEndListener animationEndListener = null;

	// a handler for the tilt animation. 倾斜动画处理程序
	private Handler tiltHandler = new Handler()
	{
		private Matrix matrix = new Matrix();
		private float step = 0.0F;
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			//获取当前的ImageView的Matrix
			matrix.set(MyImageView.this.getImageMatrix());  
			// Each tilt step starts from the current image matrix. applyTilt then overwrites it
			// through camera.getMatrix, so each step sets an absolute angle instead of adding to
			// the last one.
			switch(msg.what)
			{
				case 1: // initialize
				{
					step = 0;
					applyTilt(matrix, horizontal?step:0.0F, horizontal?0.0F:step);
					tiltHandler.sendEmptyMessage(2);
					break;
				}
				case 2: // tilting in
				{
					// With degree 10 this applies angles 0, 2, 4, 6, 8 and 10. At 10 the check
					// fails, so the queue stops and step ends at 12.
					applyTilt(matrix, horizontal?step:0.0F, horizontal?0.0F:step);
					if(step < getDegree())
						tiltHandler.sendEmptyMessage(2);
					else
						animationIdle = true;
					step += 2;		
					break;
				}
				case 3 : // tilt out
				{
					applyTilt(matrix, horizontal?step:0.0F, horizontal?0.0F:step);
					if(step > 0.0F)
						tiltHandler.sendEmptyMessage(3);
					else
					{
						animationIdle = true;
						if(!outOfBounds)
							if(animationEndListener != null)
								animationEndListener.onAnimationEnd();
					}
					step -= 2;		
					break;
				}
				case 6 : // release
				{
					// Resets step to degree, so tilting out always starts from the full angle. It
					// then counts down 10, 8, … 0. At 0 it marks the view idle and notifies the
					// listener unless outOfBounds is set.
					step = getDegree();
					applyTilt(matrix, horizontal?step:0.0F, horizontal?0.0F:step);
					tiltHandler.sendEmptyMessage(3);
					break;
				}
				default : return;
			}
		}
		
	};
	
	// a handler for the scale animation. 为缩放动画处理程序
	private Handler scaleHandler = new Handler()
	{
		int count = 0;
		private Matrix matrix = new Matrix();
		private float scaleFactor;
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			//获取当前的ImageView的Matrix
			matrix.set(MyImageView.this.getImageMatrix());  
			switch(msg.what)
			{
				case 1 : //initialize
				{
					// Waits for a running grow-back, so the later release never finds the shrink skipped.
					if(!animationIdle)
					{
						scaleHandler.sendEmptyMessage(1);
						break;
					}
					animationIdle = false;
					count = 0;
					// The fourth root is applied six times: once here and five times in case 2,
					// for counts 0 to 4. The total is scale^1.5, for example 0.95^1.5 ≈ 0.926. The
					// release applies (1/scale)^1.5, so the two cancel out.
					scaleFactor = (float)Math.sqrt(Math.sqrt(scale));
					applyScale(matrix, scaleFactor);
					scaleHandler.sendEmptyMessage(2);
					break;
				}
				case 2 : // grow
				{
					applyScale(matrix, scaleFactor);
					if(count < 4)
						scaleHandler.sendEmptyMessage(2);
					else
						animationIdle = true;
					count++;
					break;
				}
				case 6 : // release
				{
					if(!animationIdle)
					{
						scaleHandler.sendEmptyMessage(6);
						break;
					}
					animationIdle = false;
					count = 0;
					scaleFactor = (float)Math.sqrt(Math.sqrt(1/scale));
					applyScale(matrix, scaleFactor);
					scaleHandler.sendEmptyMessage(2);
					// The listener fires when the grow-back starts, not when it ends. The tilt
					// path instead fires it after the last step.
					if(!outOfBounds)
						if(animationEndListener != null)
							animationEndListener.onAnimationEnd();
					break;
				}
			}
		}
		
	};
	
	private Camera camera = new Camera();
	private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	

	public MyImageView(Context context) {
		super(context);
	}
	
	public MyImageView(Context context, AttributeSet attr) {
		super(context, attr);
	}
	

	private synchronized void applyScale(Matrix matrix, float scaleFactor) 
	{
		// postScale builds on the matrix copied from the image, so the factors multiply across
		// steps. It pivots on the content centre.
		matrix.postScale(scaleFactor, 
				scaleFactor, 
                (int)(this.viewWidth * 0.5F), 
                (int)(this.viewHeight * 0.5F));
		setImageMatrix(matrix);
	}
	
	
	// tiltY：绕Y轴的倾斜角度，tiltX：绕X轴的倾斜角度
	private synchronized void applyTilt(Matrix matrix, float tiltY, float tiltX)
    {
		int centerX = (int)(viewWidth * 0.5F);
		int centerY = (int)(viewHeight * 0.5F);
		this.camera.save();
		this.camera.rotateX(offsetY>0?tiltX:-tiltX);
		this.camera.rotateY(offsetX<0?tiltY:-tiltY); 
        this.camera.getMatrix(matrix);
		this.camera.restore();
		// Each pre/post translate pair makes the rotation pivot on the edge opposite the press. A
		// left press (offsetX > 0) keeps the right edge fixed, and an upper press keeps the bottom
		// edge fixed.
		if(offsetX > 0 && tiltY!=0)
		{
			matrix.preTranslate(-viewWidth, -centerY);
		    matrix.postTranslate(viewWidth, centerY);
		}
		else if(offsetY > 0 && tiltX!=0)
		{
			matrix.preTranslate(-centerX, -viewHeight);
		    matrix.postTranslate(centerX, viewHeight);
		}
		else if(offsetX < 0 && tiltY!=0)
		{
			matrix.preTranslate(0, -centerY);
		    matrix.postTranslate(0, centerY);
		}
		else if(offsetY < 0 && tiltX!=0)
		{
			matrix.preTranslate(-centerX, 0);
		    matrix.postTranslate(centerX, 0);
		}
        setImageMatrix(matrix);
    }
	
	
	public void setAnimationEndListener(AnimationEndListener listener){
		this.animationEndListener = listener;
	}
	
	// 更改画面尺寸
	public void updateSize()
	{
		// These are the content width and height without padding. They serve as pivot centres and
		// as the bounds for outOfBounds. Call this again if the view is resized.
		viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();// 控件的实际宽度
		viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();// 控件的实际高度
		// antialias 抗锯齿
		enableAntiAlias();// 设置指定的位图的画笔相关的抗锯齿定位标志
	}
	// 真正的生效,enable抗锯齿
	public void enableAntiAlias()
	{
		if (getDrawable() instanceof BitmapDrawable)
			((BitmapDrawable)getDrawable()).setAntiAlias(true);
	}
	
	//标记是否被点击了
	public void markPressed(){
		// Set on every ACTION_DOWN and never cleared here, so wasPressed reports whether the view
		// has ever been touched.
		pressed = true;
	}
	
	//取得度数
	public int getDegree()
	{
		return degree;
	}
	//取得缩放比例
	public float getScale(){
		return scale;
	}
	
	public boolean wasPressed(){
		return pressed;
	}
	
	// 重写 onDraw 主要为了真正改变size
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(drawFilter);
		super.onDraw(canvas);
		// The size is read on the first draw, because width and height are 0 before layout. Later
		// size changes are ignored unless updateSize is called. Anti-alias applies only to a
		// BitmapDrawable.
		if(sizePending)
		{	// 下次不在关心size了，而且执行update操作
			sizePending = false;
			updateSize();
		}
	};
	
	//当手指点击下去或移动时，关于改变图片位置，大小的步骤
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		if(!touchEnabled) return true;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			markPressed();
			float x = event.getX();
			float y = event.getY();
			// 计算点击位置相对中心的偏移量
			offsetX = this.viewWidth / 2 - x;
			offsetY = this.viewHeight / 2 - y;
			// Example for a 300×300 view touched at (30,150): offsetX = 120 and offsetY = 0, so
			// the tilt is horizontal. The x value is not above 100, so it is not a centre touch.
			horizontal =  Math.abs(offsetX)>Math.abs(offsetY);
			// 找到center区域
			if((x > viewWidth/3 && x < viewWidth*2/3) && (y > viewHeight/3 && y < viewHeight*2/3))
			{
				centerTouch = true;// 发现在center区域有touch现象
			}
			else
				centerTouch = false;
			
			outOfBounds = false;
			if(centerTouch)
				scaleHandler.sendEmptyMessage(1); // if touched the center, then scale
			else
				tiltHandler.sendEmptyMessage(1); // if touched outside, then tilt
			break;
		case MotionEvent.ACTION_MOVE:
			float moveX = event.getX();
			float moveY = event.getY();
			// Compares raw touch coordinates against the padding-reduced size.
			if(moveX > viewWidth || moveY > viewHeight || moveX < 0  || moveY < 0)
				outOfBounds = true;
			else
				outOfBounds = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			outOfBounds = true; // a cancelled press is no click, but still releases
		case MotionEvent.ACTION_UP:
			if(centerTouch)
				scaleHandler.sendEmptyMessage(6); // if touched the center, then release the scale
			else
				tiltHandler.sendEmptyMessage(6); // if tilted outside, then release
			break;
		}
		return true;
	}
	// 设置倾斜度数
	public void setDegree(int degree)
	{
		this.degree = degree;
	}
	// 设置缩放比例
	public void setScale(float scale)
	{
		// Both the shrink and the grow-back read scale. The image returns to its size only if
		// scale is unchanged between press and release.
		this.scale = scale;
	}

	// 用于监听动画是否完成
	public interface AnimationEndListener{
		public void onAnimationEnd();
	}
}
