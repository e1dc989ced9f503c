/*
 * A single matrix holds where the picture sits. onSizeChanged resets it to a centred fit, the
 * scale detector multiplies it about the pinch focus, and one-finger moves translate it. Every
 * change is pushed with setImageMatrix, and the crop screen reads it back through getImageMatrix.
 */
package smart.customImageView;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/** Shows its picture fitted, then two fingers zoom it and one finger pans it, through the image matrix. */
public class Smart_CustomZoomableImageView extends ImageView {

	/**
	 * Changes accumulate here, and only a size change resets them.
	 */
	Matrix matrix = new Matrix();
	ScaleGestureDetector scaleDetector;
	float lastX, lastY;

	public Smart_CustomZoomableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// ImageView applies its image matrix only under ScaleType.MATRIX.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only a picture set before layout is fitted; one set later keeps the old matrix until the
		// size changes again.
		if (getDrawable() != null) {
			// CENTER keeps the aspect ratio: a 200x100 picture in a 400x400 view is scaled by 2
			// and moved down 100.
			matrix.setRectToRect(new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight()),
					new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
			setImageMatrix(matrix);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		// Panning needs exactly one pointer, so during a pinch only the scale detector moves the
		// picture.
		if (event.getPointerCount() == 1 && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
			setImageMatrix(matrix);
		}
		// When the first finger lifts, the other one goes on panning from where it is.
		int pointer = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
		// The last point is stored on every event, including ACTION_DOWN, so each move is measured
		// from the previous event.
		lastX = event.getX(pointer);
		lastY = event.getY(pointer);
		return true;
	}
}
