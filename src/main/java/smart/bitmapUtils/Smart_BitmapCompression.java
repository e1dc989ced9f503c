/*
 * Decodes pictures at reduced size and turns them upright. Each entry point reads only the bounds
 * first, picks a power-of-two sample size with sampleSize, decodes, and then rotates by the EXIF
 * orientation. getCorrectlyOrientedImage does all of this for a content Uri; decodeFile followed
 * by adjustImageOrientation does it for a file.
 */
package smart.bitmapUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class Smart_BitmapCompression {

	/** Reads the picture behind the Uri, subsampled to fit maxSize on both sides, upright. */
	public static Bitmap getCorrectlyOrientedImage(Context context, Uri photoUri, int maxSize) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The stream is opened three times, once for the bounds, once for the pixels and once for
		// EXIF, because each read consumes it.
		InputStream is = context.getContentResolver().openInputStream(photoUri);
		BitmapFactory.decodeStream(is, null, options);
		is.close();

		options.inSampleSize = sampleSize(options, maxSize, maxSize);
		options.inJustDecodeBounds = false;
		is = context.getContentResolver().openInputStream(photoUri);
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
		is.close();

		is = context.getContentResolver().openInputStream(photoUri);
		ExifInterface exif = new ExifInterface(is);
		is.close();
		return rotate(bitmap, exif);
	}

	public static Bitmap decodeFile(File f, int h, int w) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getPath(), options);
		options.inSampleSize = sampleSize(options, h, w);
		options.inJustDecodeBounds = false;
		// BitmapFactory gives null for a file it cannot decode, and that null is returned as is.
		return BitmapFactory.decodeFile(f.getPath(), options);
	}

	public static Bitmap adjustImageOrientation(File f, Bitmap image) {
		try {
			return rotate(image, new ExifInterface(f.getPath()));
		} catch (IOException e) {
			// When EXIF cannot be read, the picture comes back unrotated.
			return image;
		}
	}

	/**
	 * Doubles the sample size until both sides, divided as integers, fit: 1000x500 against 300x300
	 * tries 1 and 2, then stops at 4 (250x125).
	 */
	private static int sampleSize(BitmapFactory.Options options, int h, int w) {
		int sample = 1;
		// When the bounds read failed, the sizes are not positive, the loop never runs and the
		// sample size stays 1.
		while (options.outHeight / sample > h || options.outWidth / sample > w) {
			sample *= 2;
		}
		return sample;
	}

	private static Bitmap rotate(Bitmap image, ExifInterface exif) {
		int degrees;
		// A missing tag counts as normal; mirrored and transposed orientations also fall to the
		// default and return the picture unrotated.
		switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			degrees = 90;
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			degrees = 180;
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			degrees = 270;
			break;
		default:
			return image;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// For 90 and 270 the new bitmap has its sides swapped, so 1000x500 becomes 500x1000.
		return Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
	}
}
