/*
 * The fields centerX, centerY, scale and angle are the sticker's whole state. apply turns them
 * into the image child's translation, scale and rotation, and it centres the handle child on the
 * image's bottom-right corner as mapped by stickerMatrix. On ACTION_DOWN, onTouchEvent decides
 * between handle, sticker and neither, and ACTION_MOVE then either drags the centre or scales and
 * turns about it.
 */
package smart.stickers;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telvalio.punjabiparnephotoeditor.R;

/**
 * One sticker on the editor frame. One finger on the sticker drags it; one finger on the push
 * handle at its corner scales and turns it about its centre. Touches that miss both go on to the
 * views below.
 */
public class SingleFingerView extends FrameLayout {

	ImageView mView, mPushView;
	/**
	 * A centerX of -1 means unplaced, so the first layout centres the sticker and later layouts
	 * keep where it was dragged.
	 */
	float centerX = -1, centerY, scale = 1, angle, lastX, lastY;
	boolean pushing;

	public SingleFingerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mView = new ImageView(context);
		mPushView = new ImageView(context);
		mPushView.setImageResource(R.drawable.push_handle);
		addView(mView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(mPushView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setDrawable(Drawable drawable) {
		mView.setImageDrawable(drawable);
	}

	public void setStickerAlpha(float alpha) {
		// Only the picture fades; the handle keeps full opacity.
		mView.setAlpha(alpha);
	}

	public void showPushView() {
		mPushView.setVisibility(VISIBLE);
	}

	public void hidePushView() {
		// INVISIBLE keeps the handle's size for layout, and the hit test on ACTION_DOWN checks
		// visibility, so a hidden handle cannot be grabbed.
		mPushView.setVisibility(INVISIBLE);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (centerX < 0) {
			centerX = getWidth() / 2f;
			centerY = getHeight() / 2f;
		}
		apply();
	}

	/** Maps the sticker's own coordinates to this view's. */
	private Matrix stickerMatrix() {
		Matrix matrix = new Matrix();
		// Moving the sticker's centre to the origin before scaling and rotating matches View's
		// default pivot at its centre, so this matrix agrees with what apply sets on mView.
		matrix.postTranslate(-mView.getWidth() / 2f, -mView.getHeight() / 2f);
		matrix.postScale(scale, scale);
		matrix.postRotate(angle);
		matrix.postTranslate(centerX, centerY);
		return matrix;
	}

	private void apply() {
		mView.setTranslationX(centerX - mView.getWidth() / 2f);
		mView.setTranslationY(centerY - mView.getHeight() / 2f);
		mView.setScaleX(scale);
		mView.setScaleY(scale);
		mView.setRotation(angle);
		// Example: a 100x60 sticker at scale 1, angle 0 and centre (200, 150) puts the handle's
		// centre at (250, 180).
		float[] corner = { mView.getWidth(), mView.getHeight() };
		stickerMatrix().mapPoints(corner);
		mPushView.setTranslationX(corner[0] - mPushView.getWidth() / 2f);
		mPushView.setTranslationY(corner[1] - mPushView.getHeight() / 2f);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The handle is never scaled or rotated, so its translation and size give its box in
			// this view's coordinates.
			float pushX = x - mPushView.getTranslationX(), pushY = y - mPushView.getTranslationY();
			pushing = mPushView.getVisibility() == VISIBLE && pushX >= 0 && pushY >= 0
					&& pushX <= mPushView.getWidth() && pushY <= mPushView.getHeight();
			float[] point = { x, y };
			Matrix inverse = new Matrix();
			stickerMatrix().invert(inverse);
			inverse.mapPoints(point);
			// Returning false on ACTION_DOWN sends no more of this gesture here, so the views
			// below receive it.
			if (!pushing && (point[0] < 0 || point[1] < 0 || point[0] > mView.getWidth() || point[1] > mView.getHeight())) {
				return false;
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (pushing) {
				float fromX = lastX - centerX, fromY = lastY - centerY, toX = x - centerX, toY = y - centerY;
				// The scale changes by the ratio of the finger's distances from the centre, and
				// the angle by the change in its direction: going from (50, 0) to (0, 100)
				// relative to the centre doubles the scale and adds 90 degrees.
				scale *= (float) (Math.hypot(toX, toY) / Math.hypot(fromX, fromY));
				angle += (float) Math.toDegrees(Math.atan2(toY, toX) - Math.atan2(fromY, fromX));
			} else {
				// A drag moves the centre by the finger's movement since the last event.
				centerX += x - lastX;
				centerY += y - lastY;
			}
			apply();
			break;
		}
		lastX = x;
		lastY = y;
		return true;
	}
}
