/*
 * Shows the second picture in the zoomable view, reading it from Smart_Utils.selectedImageUri2
 * when that is set and from temp2.jpg otherwise, and on the done button saves the part of it the
 * view shows. The saved file's Uri replaces selectedImageUri2 before the activity finishes with
 * RESULT_OK, so the caller finds the result in that static field, not in the result intent.
 */
package com.telvalio.punjabiparnephotoeditor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import smart.bitmapUtils.Smart_BitmapCompression;
import smart.bitmapUtils.Smart_Utils;
import smart.customImageView.Smart_CustomZoomableImageView;

public class Smart_CropImageActivity2 extends Activity {

	Bitmap picture;
	Smart_CustomZoomableImageView cropImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_activity);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		try {
			if (Smart_Utils.selectedImageUri2 != null) {
				// Here both sides are limited by the screen height; the temp2.jpg branch limits
				// height and width separately.
				picture = Smart_BitmapCompression.getCorrectlyOrientedImage(getApplicationContext(),
						Smart_Utils.selectedImageUri2, dm.heightPixels);
			} else {
				// temp2.jpg, where the editor looks for it.
				File temp2 = new File(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
						? Environment.getExternalStorageDirectory() : getFilesDir(), "temp2.jpg");
				picture = Smart_BitmapCompression.adjustImageOrientation(temp2,
						Smart_BitmapCompression.decodeFile(temp2, dm.heightPixels, dm.widthPixels));
			}
		} catch (IOException e) {
			// Finishing without setResult hands the caller RESULT_CANCELED.
			finish();
			return;
		}

		cropImageView = findViewById(R.id.cropImageView);
		cropImageView.setImageBitmap(picture);
		findViewById(R.id.btnCropDone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cropAndReturn();
			}
		});
	}

	/** Saves the part of the picture that the frame shows, and hands its Uri back to the editor. */
	private void cropAndReturn() {
		// The view's bounds, mapped through the inverse image matrix, give the picture pixels in
		// view: with scale 2 and translation (-100, -50) in a 400x300 view, the result is (50, 25,
		// 250, 175).
		RectF frame = new RectF(0, 0, cropImageView.getWidth(), cropImageView.getHeight());
		Matrix inverse = new Matrix();
		cropImageView.getImageMatrix().invert(inverse);
		inverse.mapRect(frame);
		Rect part = new Rect();
		frame.round(part);
		// Clipping drops the empty margin around a fitted picture; when none of the picture is in
		// view, nothing is saved and the screen stays open.
		if (!part.intersect(0, 0, picture.getWidth(), picture.getHeight())) {
			return;
		}

		File cropped = new File(getFilesDir(), "cropped.jpg");
		try (FileOutputStream fos = new FileOutputStream(cropped)) {
			Bitmap.createBitmap(picture, part.left, part.top, part.width(), part.height())
					.compress(Bitmap.CompressFormat.JPEG, 90, fos);
		} catch (IOException e) {
			// A failed write leaves selectedImageUri2 on the uncropped picture and keeps the
			// screen open.
			return;
		}
		Smart_Utils.selectedImageUri2 = Uri.fromFile(cropped);
		setResult(RESULT_OK);
		finish();
	}
}
