/*
 * Tests the press animation of MyImageView on the panel's left_top button. Before each test the
 * tilt recorder is zeroed, MainActivity starts with no account so that a click shows the alarmmode
 * toast, and the view is drawn once. touch sends one event, runs the main looper, then copies the
 * image matrix into values so the scale can be read. A press in the middle scales the image, a
 * press at the edge tilts it through Camera, and the listener runs only on a release inside the
 * view.
 */
package com.pelsarix.ani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.peldato.M2K.MainActivity;
import com.peldato.M2K.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** The press animation of the panel's buttons, and when their listener runs. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MyImageViewTest.TiltRecorder.class)
public class MyImageViewTest {
	/** Robolectric's Camera computes nothing: this keeps the largest tilt asked of it. */
	@Implements(Camera.class)
	public static class TiltRecorder {
		/**
		 * Static because Robolectric gives each Camera its own shadow instance; the values carry
		 * across calls within a test and are reset in drawTheTopButton.
		 */
		static float tiltX, tiltY;

		@Implementation
		protected void rotateX(float degrees) {
			// Storing the absolute value makes the tilt direction irrelevant; only the largest
			// size is kept.
			tiltX = Math.max(tiltX, Math.abs(degrees));
		}

		@Implementation
		protected void rotateY(float degrees) {
			tiltY = Math.max(tiltY, Math.abs(degrees));
		}
	}

	private MainActivity activity;
	private MyImageView view;
	/**
	 * Holds the nine entries of the 3x3 image matrix.
	 */
	private final float[] values = new float[9];

	@Before
	public void drawTheTopButton() {
		TiltRecorder.tiltX = TiltRecorder.tiltY = 0;
		// With no account chosen the panel's listener toasts, which shows that it ran.
		activity = Robolectric.setupActivity(MainActivity.class);
		view = activity.findViewById(R.id.left_top);
		// Draws the view once at its laid-out size before any touch.
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888)));
	}

	private void touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// A copy is read so that values holds the matrix as it stood after this event.
		new Matrix(view.getImageMatrix()).getValues(values);
	}

	private String listenerToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void aPressInTheMiddleShrinksThenRestoresAndRunsTheListener() {
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		touch(MotionEvent.ACTION_DOWN, x, y);
		// The middle press scales the image to 0.95 raised to 1.5, about 0.926, with no tilt and
		// no click yet.
		assertEquals(Math.pow(0.95, 1.5), values[Matrix.MSCALE_X], 0.001);
		assertEquals(0f, TiltRecorder.tiltX + TiltRecorder.tiltY, 0f);
		assertNull(listenerToast());
		touch(MotionEvent.ACTION_UP, x, y);
		// Release puts the scale back to 1, and only then does the listener run.
		assertEquals(1.0, values[Matrix.MSCALE_X], 0.001);
		assertEquals(activity.getString(R.string.alarmmode), listenerToast());
	}

	@Test
	public void aPressAtTheEdgeTiltsInsteadAndRunsTheListener() {
		float y = view.getHeight() / 2f;
		touch(MotionEvent.ACTION_DOWN, 2, y);
		// At x = 2 the image tilts about the Y axis by the view's own degree, with no X tilt and
		// no scaling.
		assertEquals(view.getDegree(), TiltRecorder.tiltY, 0f);
		assertEquals(0f, TiltRecorder.tiltX, 0f);
		assertEquals(1f, values[Matrix.MSCALE_X], 0f);
		assertNull(listenerToast());
		touch(MotionEvent.ACTION_UP, 2, y);
		assertEquals(activity.getString(R.string.alarmmode), listenerToast());
	}

	@Test
	public void leavingTheViewBeforeReleaseKeepsTheListenerFromRunning() {
		touch(MotionEvent.ACTION_DOWN, 2, 2);
		// Moving to (-20, -20) leaves the view, so the release there does not run the listener.
		touch(MotionEvent.ACTION_MOVE, -20, -20);
		touch(MotionEvent.ACTION_UP, -20, -20);
		assertNull(listenerToast());
	}

	@Test
	public void aCancelledPressRestoresTheImageWithoutRunningTheListener() {
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		touch(MotionEvent.ACTION_DOWN, x, y);
		// A cancel restores the scale to 1 without running the listener.
		touch(MotionEvent.ACTION_CANCEL, x, y);
		assertEquals(1.0, values[Matrix.MSCALE_X], 0.001);
		assertNull(listenerToast());
	}

	@Test
	public void aViewWithoutABitmapDraws() {
		// No assertions: the test passes as long as drawing with no drawable, and then with a
		// ColorDrawable that has no bitmap, throws nothing.
		MyImageView empty = new MyImageView(activity);
		empty.layout(0, 0, 10, 10);
		empty.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
		empty.setImageDrawable(new ColorDrawable(Color.RED));
		empty.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
	}
}
