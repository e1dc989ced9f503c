/*
 * Shows a photo as the base layer of an editor, lets the user lay stickers over it, set the
 * opacity of the newest sticker, swap the base photo and save the composed frame as a trimmed
 * JPEG. onCreate decodes the base image from the Uri held in Smart_Utils.selectedImageUri, or from
 * temp.jpg when none is set, then wires the views. Stickers arrive through the static
 * Smart_StickerGridActivity.bmp and are inflated into flEditor, and each is tracked in viewsList.
 * A new base photo goes from the gallery pick to Smart_CropImageActivity2 and back, handed over
 * through Smart_Utils.selectedImageUri2 or temp2.jpg. Saving captures flEditor on the UI thread
 * into the static selectedImg, writes it on a background thread and then opens Smart_ViewImage.
 */
package com.telvalio.punjabiparnephotoeditor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import smart.bitmapUtils.Smart_BitmapCompression;
import smart.bitmapUtils.Smart_Utils;
import smart.customImageView.Smart_CustomZoomableImageView;
import smart.stickers.SingleFingerView;
import smart.stickers.Smart_StickerGridActivity;

public class Smart_EditorActivity extends Activity implements
		OnClickListener {
	String Tag = Smart_EditorActivity.class.getSimpleName();

	/**
	 * Request codes passed to startActivityForResult and matched against requestCode in
	 * onActivityResult.
	 */
	public static final int RESULT_FROM_GALLERY = 2;
	public static final int RESULT_FROM_CAMERA = 1;
	public static final int RESULT_FROM_STICKER = 4;
	public static final int BACK_FROM_ACTIVITY = 98;
	public static final int RESULT_FROM_BACK_GRID = 7;

	/**
	 * Frame capture shared between a task's onPreExecute on the UI thread and saveImage on the
	 * background thread; saveImage replaces it with the trimmed copy that it writes.
	 */
	public static Bitmap selectedImg = null;

	SeekBar Opacity_seekBar;

	Matrix matrix = new Matrix();

	/**
	 * Size of the decoded base image; BitWidth2 and BitHeight2 below hold the same for a
	 * replacement photo.
	 */
	int BitWidth, BitHeight;

	int BitWidth2, BitHeight2;

	ImageView btnSave;

	LinearLayout llseekbar;

	/**
	 * Every sticker view in the order added; each view's tag is its index in this list, and
	 * selectedPos is the index of the newest one.
	 */
	public ArrayList<SingleFingerView> viewsList = new ArrayList<SingleFingerView>();
	public int selectedPos;

	FrameLayout.LayoutParams params;
	Typeface typefaceTitle;

	ZoomControls ZoomControls;

	DisplayMetrics Dm;
	/**
	 * Screen size in pixels; h bounds the size when decoding from a Uri, and both are passed when
	 * decoding a temp file.
	 */
	int w, h;

	String[] StickerFolder;

	Smart_CustomZoomableImageView CustomZoomView;
	LinearLayout ll_container;
	FrameLayout flEditor;
	ImageView ivPhotoImages;
	/**
	 * Most recently added sticker and the only one the opacity seek bar changes; null until the
	 * first sticker arrives.
	 */
	SingleFingerView sfv;

	/**
	 * Bitmap currently shown as the base layer; a successful BACK_FROM_ACTIVITY result replaces
	 * it.
	 */
	Bitmap croppedImage;
	Bitmap croppedEditImage;

	TextView textViewTitle;

	ImageView btnback, btnCrown, btnOpacity, btnGallery;

	String applicationName, FOLDER_NAME;
	/**
	 * file is set by saveImage to the JPEG just written and read by saveTask.onPostExecute;
	 * mFileTemp and mFileTemp2 are fixed temp image paths.
	 */
	File file, mFileTemp, mFileTemp2;
	String path;
	File mGalleryFolder;

	Button btnShare, btnEditGallery, btnEditSticker, btnEditStickerOpacity;

	public ImageView mPushView, mPushDelete;
	/**
	 * Path of the last PNG written by savesign.
	 */
	String pathsign;
	private ProgressDialog pd;
	Uri selectedImageUri;
	Uri selectedImageUri2;
	Uri mImageUri;
	Animation Anim;
	Uri screenshotUri;

	LinearLayout Include_LL_Seekbar;
	ImageButton ib_seekbar_Close;

	private Uri mImageSavedUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editor_activity);

		Log.d(Tag, "Name Of Tag is : " + Tag);
		// Keep-screen-on is set here and in onRestart, and cleared in both onStop and onDestroy.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Dm = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(Dm);
		h = Dm.heightPixels;
		w = Dm.widthPixels;

		typefaceTitle = Typeface.createFromAsset(getApplicationContext().getAssets(), Smart_Utils.appFontTitle);

		applicationName = getResources().getString(R.string.app_name);

		// Runs after applicationName is read, because createFolders names the folder after it.
		mGalleryFolder = createFolders();

		// first check if media is available
		String state2 = Environment.getExternalStorageState();

		// temp2.jpg goes on external storage when mounted, otherwise in the app's files dir;
		// BACK_FROM_ACTIVITY reads it when the crop step leaves no Uri.
		if (Environment.MEDIA_MOUNTED.equals(state2)) {
			mFileTemp2 = new File(Environment.getExternalStorageDirectory(),
					"temp2.jpg");
		} else {
			mFileTemp2 = new File(getFilesDir(), "temp2.jpg");
		}

		// first check if media is available
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mFileTemp = new File(Environment.getExternalStorageDirectory(),
					"temp.jpg");
		} else {
			mFileTemp = new File(getFilesDir(), "temp.jpg");
		}

		// A Uri set before this activity started takes priority; otherwise the image is read from
		// temp.jpg.
		if (Smart_Utils.selectedImageUri != null) {

			selectedImageUri = Smart_Utils.selectedImageUri;

			try {
				croppedImage = Smart_BitmapCompression
						.getCorrectlyOrientedImage(getApplicationContext(),
								selectedImageUri, h);

				BitWidth = croppedImage.getWidth();
				BitHeight = croppedImage.getHeight();

				Log.d(Tag, "bit width" + BitWidth);
				Log.d(Tag, "bit height" + BitHeight);

				// Scaling to the bitmap's own width and height keeps its size; the copy then gives
				// a mutable ARGB_8888 bitmap.
				croppedImage = Bitmap.createScaledBitmap(croppedImage, BitWidth,
						BitHeight, false);

				croppedImage = croppedImage.copy(Bitmap.Config.ARGB_8888, true);

			} catch (IOException e) {
				e.printStackTrace();
			}

		} else {

			croppedImage = Smart_BitmapCompression.decodeFile(mFileTemp, h, w);
			croppedImage = Smart_BitmapCompression.adjustImageOrientation(
					mFileTemp, croppedImage);

			BitWidth = croppedImage.getWidth();
			BitHeight = croppedImage.getHeight();

			croppedImage = Bitmap.createScaledBitmap(croppedImage, BitWidth,
					BitHeight, false);

			croppedImage = croppedImage.copy(Bitmap.Config.ARGB_8888, true);

		}
		try {
			// Names of the folders under assets/stickers; the sticker button passes the first one
			// to the grid.
			StickerFolder = getAssets().list("stickers");
		} catch (IOException e1) {
		}

		// Runs last because it puts croppedImage into ivPhotoImages.
		FIND_VIEW_BY_ID();
	}

	/**
	 * Writes the current frame as a PNG at quality 100 to Android/data/<package> as sign<n>.png, n
	 * random in 0..99, so a run drawing n = 42 writes sign42.png and replaces any earlier file of
	 * that name.
	 */
	private void savesign() {
		String dirPath = Environment.getExternalStorageDirectory()
				+ "/Android/data/" + getApplicationContext().getPackageName();
		File myDir = new File(dirPath);
		myDir.mkdirs();
		Random generator = new Random();

		int n = generator.nextInt(100);
		String fname1 = "sign" + n + ".png";
		File file = new File(myDir, fname1);

		pathsign = dirPath + "/" + fname1;
		if (file.exists()) {
			file.delete();
		}

		try {

			try (FileOutputStream out1 = new FileOutputStream(file)) {
				getFrameBitmap().compress(Bitmap.CompressFormat.PNG, 100, out1);

				out1.flush();
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Binds views and listeners; needs croppedImage decoded first.
	 */
	private void FIND_VIEW_BY_ID() {

		ll_container = findViewById(R.id.ll_container);
		flEditor = findViewById(R.id.flEditor);
		ivPhotoImages = findViewById(R.id.ivPhotoImage);

		ivPhotoImages.setImageBitmap(croppedImage);

		// Before the first layout pass these sizes report 0.
		Log.d(Tag, "ivPhotoImages width" + ivPhotoImages.getWidth());
		Log.d(Tag, "ivPhotoImages height" + ivPhotoImages.getHeight());

		btnSave = findViewById(R.id.btnOk);
		btnSave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// hidePushView runs on every sticker before the save task captures flEditor, so
				// the capture sees them in that state.
				for (int i = 0; i < viewsList.size(); i++) {
					viewsList.get(i).hidePushView();
					sfv.hidePushView();
				}

				new saveTask().execute();
			}
		});

		btnback = findViewById(R.id.imageViewBack);
		btnback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		
		btnCrown = findViewById(R.id.btnCrown);
		btnCrown.setOnClickListener(this);

		btnOpacity = findViewById(R.id.btnOpacity);
		btnOpacity.setOnClickListener(this);

		btnGallery = findViewById(R.id.btnGallery);
		btnGallery.setOnClickListener(this);

		CustomZoomView = findViewById(R.id.ZoomableImageView);

		params = new FrameLayout.LayoutParams(w, h);
		params.leftMargin = 0;
		params.topMargin = 0;
		params.gravity = Gravity.CENTER;

		ib_seekbar_Close = findViewById(R.id.ib_seekbar_Close);
		ib_seekbar_Close.setOnClickListener(this);

		// Opacity_seekBar
		Include_LL_Seekbar = findViewById(R.id.Include_opacitySliderview);
		llseekbar = findViewById(R.id.ll_slider_view);
		Opacity_seekBar = findViewById(R.id.slider_view_seek_bar);
		// Progress maps to alpha by dividing by 100: the starting 70 gives 0.70 and 35 gives 0.35.
		Opacity_seekBar.setProgress(70);
		Opacity_seekBar.setMax(100);

		Opacity_seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				// With no sticker yet, moving the bar changes nothing and the saved progress isn't
				// updated.
				if (sfv != null) {
					sfv.setStickerAlpha((float) progress / 100);
					Smart_Utils.StickerOpaProgsVal = progress;
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		Intent it;
		switch (v.getId()) {

		case R.id.btnGallery:
			selectPipPhoto();

			break;

		

		// Opens the sticker grid on the first asset folder; the chosen sticker comes back under
		// RESULT_FROM_STICKER.
		case R.id.btnCrown:
			it = new Intent(Smart_EditorActivity.this, Smart_StickerGridActivity.class);
			it.putExtra("folderName", StickerFolder[0]);
			startActivityForResult(it, RESULT_FROM_STICKER);
			break;

		case R.id.btnOpacity:
			Opacity_seekbar_open_close();
			break;

		case R.id.ib_seekbar_Close:
			if (Include_LL_Seekbar.getVisibility() == View.VISIBLE) {
				Include_LL_Seekbar.setVisibility(View.GONE);
				Anim = AnimationUtils.loadAnimation(this, R.anim.close_menu);
				Anim.setDuration(200);
				Include_LL_Seekbar.startAnimation(Anim);
			}
			break;
		}
	}

	/**
	 * Toggles the opacity panel: from GONE it becomes visible with the pressed icon and the open
	 * animation, any other state hides it with the unpressed icon and the close animation, each
	 * lasting 200 ms.
	 */
	private void Opacity_seekbar_open_close() {
		if (Include_LL_Seekbar.getVisibility() == View.GONE) {

			btnOpacity.setImageResource(R.drawable.opacity_presed);

			Include_LL_Seekbar.setVisibility(View.VISIBLE);
			Anim = AnimationUtils.loadAnimation(this, R.anim.open_menu);
			Anim.setDuration(200);
			Include_LL_Seekbar.startAnimation(Anim);
		} else {

			btnOpacity.setImageResource(R.drawable.opacity_unpresed);

			Include_LL_Seekbar.setVisibility(View.GONE);
			Anim = AnimationUtils.loadAnimation(this, R.anim.close_menu);
			Anim.setDuration(200);
			Include_LL_Seekbar.startAnimation(Anim);
		}

	}

	/**
	 * Returns <external storage>/<app name>, creating it if absent; falls back to the external
	 * storage root when the base is null or mkdirs fails.
	 */
	private File createFolders() {
		File baseDir;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			baseDir = Environment.getExternalStorageDirectory();
		} else {
			baseDir = Environment.getExternalStorageDirectory();
		}

		File appFolder;
		if (baseDir == null) {
			appFolder = Environment.getExternalStorageDirectory();
		} else {
			appFolder = new File(baseDir, applicationName);

			if (!appFolder.exists() && !appFolder.mkdirs())
				appFolder = Environment.getExternalStorageDirectory();
		}

		return appFolder;
	}

	/**
	 * Renders flEditor through its drawing cache and builds a bitmap from it before the cache is
	 * destroyed; it touches views, so the tasks call it from onPreExecute on the UI thread.
	 */
	public Bitmap getFrameBitmap() {
		flEditor.postInvalidate();
		flEditor.setDrawingCacheEnabled(true);
		flEditor.buildDrawingCache();

		Bitmap bm = Bitmap.createBitmap(flEditor.getDrawingCache());
		flEditor.destroyDrawingCache();
		return bm;

	}

	// Crops the bitmap to the bounds of its non-transparent pixels.
	public static Bitmap TrimBitmap(Bitmap bmp) {

		int imgHeight = bmp.getHeight();

		int imgWidth = bmp.getWidth();

		int x;
		int y;

		// FIND TOP EDGE: first row containing a non-transparent pixel

		int yFirstTop = -1;

		// Each edge scan stops at the first row or column holding any pixel that isn't fully
		// transparent, calling getPixel once per pixel it checks.
		for (y = 0; y < imgHeight; y++) {

			if (yFirstTop != -1)
				break;

			for (x = 0; x < imgWidth; x++) {

				if (bmp.getPixel(x, y) != Color.TRANSPARENT) {

					yFirstTop = y;

					break;

				}

			}

		}

		// FIND BOTTOM EDGE: last row containing a non-transparent pixel

		int yFirstBottom = 0;

		// 0 is the not-found value here; if row 0 is the only opaque row the scan still runs down
		// to it and ends with 0, which is correct.
		for (y = imgHeight - 1; y >= 0; y--) {

			if (yFirstBottom != 0)
				break;

			for (x = 0; x < imgWidth; x++) {

				if (bmp.getPixel(x, y) != Color.TRANSPARENT) {

					yFirstBottom = y;
					break;

				}

			}

		}

		// FIND LEFT EDGE: first column containing a non-transparent pixel

		int xFirstLeft = -1;

		for (x = 0; x < imgWidth; x++) {

			if (xFirstLeft != -1)
				break;

			for (int y1 = 0; y1 < imgHeight; y1++) {

				if (bmp.getPixel(x, y1) != Color.TRANSPARENT) {

					xFirstLeft = x;

					break;

				}

			}

		}

		// FIND RIGHT EDGE: last column containing a non-transparent pixel

		int xFirstRight = 0;

		for (x = imgWidth - 1; x >= 0; x--) {
			if (xFirstRight != 0)
				break;

			for (int y1 = 0; y1 < imgHeight; y1++) {

				if (bmp.getPixel(x, y1) != Color.TRANSPARENT) {

					xFirstRight = x;

					break;

				}

			}

		}

		// Both edges are inclusive. A fully transparent bitmap leaves the top and left edges at -1,
		// so createBitmap throws.
		int height = yFirstBottom - yFirstTop + 1;

		// For a 10x10 bitmap whose opaque pixels span rows 3 to 6 and columns 2 to 8, height is 6
		// - 3 + 1 = 4 and width is 8 - 2 + 1 = 7.
		int width = xFirstRight - xFirstLeft + 1;

		// CREATE BITMAP FROM OUR FOUR POINTS

		return Bitmap.createBitmap(bmp, xFirstLeft, yFirstTop, width, height);

	}

	/**
	 * Trims transparent borders from the frame that the task captured on the UI thread, writes a
	 * JPEG at quality 80, then asks the media scanner to index the file. Any exception, including
	 * the one TrimBitmap throws on an empty frame, makes this return false.
	 */
	private boolean saveImage() {

		boolean saved = true;
		// Each save gets a new timestamped name; any file already at that path is deleted first.
		path = getOutPutPath();
		file = new File(path);

		if (file.exists()) {
			file.delete();
		}

		try {
			mImageSavedUri = Uri.parse("file://" + file.getPath());

			try (FileOutputStream fos = new FileOutputStream(file)) {
				selectedImg = TrimBitmap(selectedImg);
				selectedImg.compress(CompressFormat.JPEG, 80, fos);
				fos.flush();
			}

			// Indexes the file through MediaScannerConnection and also through the scan broadcast
			// in refreshGallery.
			MediaScannerConnection.scanFile(this, new String[] { file.getAbsolutePath() },
					new String[] { "image/jpg" }, null);
			refreshGallery(file);

		} catch (Exception e) {
			e.printStackTrace();
			saved = false;
		}

		return saved;
	}

	private void refreshGallery(File file) {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		mediaScanIntent.setData(Uri.fromFile(file));
		sendBroadcast(mediaScanIntent);
	}

	public String getOutPutPath() {
		// For example <external storage>/<app name>/IPLSnap_<current millis>.jpg, inside the
		// folder createFolders prepared.
		return Environment.getExternalStorageDirectory() + "/" + applicationName + "/IPLSnap_"+ System.currentTimeMillis() + ".jpg";
	}

	/**
	 * Only the gallery option starts an activity, using RESULT_FROM_GALLERY; Cancel just dismisses
	 * the dialog.
	 */
	private void selectPipPhoto() {

		final CharSequence[] options = { "Choose from Gallery", "Cancel" };
		AlertDialog.Builder builder = new AlertDialog.Builder(Smart_EditorActivity.this);
		builder.setTitle("Select Image From...!");
		builder.setItems(options, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (options[item].equals("Choose from Gallery")) {

					Intent it_gallary = new Intent(
							Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					it_gallary.setType("image/*");
					startActivityForResult(it_gallary, RESULT_FROM_GALLERY);
					Log.d(Tag, "RESULT_FROM_GALLERY");
				} else {
					dialog.dismiss();
				}
			}
		});
		builder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored, so a cancelled pick or crop leaves the editor
		// unchanged.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {

			// Clearing the shared Uri makes BACK_FROM_ACTIVITY read temp2.jpg instead.
			case RESULT_FROM_CAMERA:
				Smart_Utils.selectedImageUri2 = null;
				Intent intent1 = new Intent(getApplicationContext(), Smart_CropImageActivity2.class);
				intent1.putExtra("isFromMain2", true);
				startActivityForResult(intent1, BACK_FROM_ACTIVITY);
				break;

			// The picked Uri is put in Smart_Utils for the crop activity, which is started with
			// isFromMain2 set and returns under BACK_FROM_ACTIVITY.
			case RESULT_FROM_GALLERY:
				selectedImageUri2 = data.getData();

				Smart_Utils.selectedImageUri2 = selectedImageUri2;
				Intent intent2 = new Intent(getApplicationContext(), Smart_CropImageActivity2.class);
				intent2.putExtra("isFromMain2", true);
				startActivityForResult(intent2, BACK_FROM_ACTIVITY);

				Log.d(Tag, "BACK_FROM_ACTIVITY");

				break;

			// A set Smart_Utils.selectedImageUri2 is decoded; otherwise temp2.jpg is. A failed
			// decode of the Uri shows a toast and keeps the previous base image.
			case BACK_FROM_ACTIVITY:

				Log.d(Tag, "In BACK_FROM_ACTIVITY Yes*****");

				if (Smart_Utils.selectedImageUri2 != null) {

					Log.d(Tag, "Utils.selectedImageUri2 "
							+ Smart_Utils.selectedImageUri2);

					selectedImageUri2 = Smart_Utils.selectedImageUri2;

					Log.d(Tag, "selectedImageUri2 " + selectedImageUri2);

					try {
						croppedEditImage = Smart_BitmapCompression
								.getCorrectlyOrientedImage(
										getApplicationContext(),
										selectedImageUri2, h);

						BitWidth2 = croppedEditImage.getWidth();
						BitHeight2 = croppedEditImage.getHeight();

						croppedEditImage = Bitmap.createScaledBitmap(croppedEditImage, BitWidth2, BitHeight2, false);

						croppedEditImage = croppedEditImage.copy(Bitmap.Config.ARGB_8888, true);

						croppedImage = croppedEditImage;

						Log.d(Tag, "croppedEditImage " + croppedEditImage);

						ivPhotoImages.setImageBitmap(null);
						ivPhotoImages.setImageBitmap(croppedImage);

					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), "Image not loaded", Toast.LENGTH_SHORT).show();
					}

				} else {

					croppedEditImage = Smart_BitmapCompression
							.decodeFile(mFileTemp2, h, w);
					croppedEditImage = Smart_BitmapCompression
							.adjustImageOrientation(mFileTemp2,
									croppedEditImage);

					BitWidth2 = croppedEditImage.getWidth();
					BitHeight2 = croppedEditImage.getHeight();

					croppedEditImage = Bitmap.createScaledBitmap(
							croppedEditImage, BitWidth2, BitHeight2, false);

					croppedEditImage = croppedEditImage.copy(
							Bitmap.Config.ARGB_8888, true);

					croppedImage = croppedEditImage;

					ivPhotoImages.setImageBitmap(croppedImage);

				}

				break;

			case RESULT_FROM_STICKER:

				LayoutInflater flaterSticker = LayoutInflater.from(Smart_EditorActivity.this);
				// Inflating with flEditor as root attaches the layout to flEditor and returns
				// flEditor, so the new sticker is its last child.
				FrameLayout flSticker = (FrameLayout) flaterSticker.inflate(R.layout.raw_image_sticker, flEditor);
				sfv = (SingleFingerView) flSticker.getChildAt(flSticker.getChildCount() - 1);
				// The tag is the index before adding: the third sticker gets tag 2 and selectedPos
				// becomes 2.
				sfv.setTag(viewsList.size());
				viewsList.add(sfv);
				selectedPos = viewsList.size() - 1;

				if (requestCode == RESULT_FROM_STICKER) {
					// Reads the bitmap the grid activity left in its static field; the new sticker
					// starts at the seek bar's current opacity.
					sfv.setDrawable(new BitmapDrawable(Smart_StickerGridActivity.bmp));
					sfv.setStickerAlpha((float) Opacity_seekBar.getProgress() / 100);
				} else {
					Smart_StickerGridActivity.bmp = null;
				}

				// hidePushView runs on every sticker and showPushView only on the new one, leaving
				// the newest sticker as the one with its push view shown.
				for (int i = 0; i < viewsList.size(); i++) {
					viewsList.get(i).hidePushView();
				}

				if (sfv != null) {

					sfv.hidePushView();

				}

				sfv.showPushView();

				break;

			default:
				break;
			}
		}

	}

	/**
	 * Scales to cover newWidth by newHeight and crops the overflow evenly. For 400x200 into
	 * 100x100, xScale is 0.25 and yScale 0.5, so scale is 0.5, the scaled size is 200x100, and
	 * left = -50 cuts 50 pixels from each side.
	 */
	public Bitmap scaleCenterCrop(Bitmap source, int newHeight, int newWidth) {
		int sourceWidth = source.getWidth();
		int sourceHeight = source.getHeight();

		// Compute the scaling factors to fit the new height and width,
		// respectively.
		// To cover the final image, the final scaling will be the bigger
		// of these two.
		float xScale = (float) newWidth / sourceWidth;
		float yScale = (float) newHeight / sourceHeight;
		float scale = Math.max(xScale, yScale);

		// Now get the size of the source bitmap when scaled
		float scaledWidth = scale * sourceWidth;
		float scaledHeight = scale * sourceHeight;

		// Let's find out the upper left coordinates if the scaled bitmap
		// should be centered in the new size give by the parameters
		float left = (newWidth - scaledWidth) / 2;
		float top = (newHeight - scaledHeight) / 2;

		// The target rectangle for the new, scaled version of the source
		// bitmap
		RectF targetRect = new RectF(left, top, left + scaledWidth, top
				+ scaledHeight);

		// Finally, we create a new bitmap of the specified size and draw our
		// new,
		// scaled bitmap onto it.
		Bitmap dest = Bitmap.createBitmap(newWidth, newHeight,
				source.getConfig());
		Canvas canvas = new Canvas(dest);
		canvas.drawBitmap(source, null, targetRect, null);

		return dest;
	}

	/**
	 * Returns to Smart_MainActivity with CLEAR_TOP and NEW_TASK and finishes this activity instead
	 * of doing the default back action.
	 */
	@Override
	public void onBackPressed() {
		Intent newIntent = new Intent(Smart_EditorActivity.this, Smart_MainActivity.class);
		newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(newIntent);
		finish();

	}

	/**
	 * Captures the frame like saveTask and saves it in the background, then offers an ACTION_SEND
	 * chooser for a JPEG image.
	 */
	private class shareTask extends AsyncTask<Void, Void, Bitmap> {

		protected void onPreExecute() {
			selectedImg = getFrameBitmap();
		}

		protected Bitmap doInBackground(Void... urls) {
			saveImage();
			return null;
		}

		protected void onPostExecute(Bitmap bmp) {

			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			File file = new File(mImageUri.getPath());
			screenshotUri = Uri.fromFile(file);
			sharingIntent.setType("image/jpg");

			sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
			startActivity(Intent.createChooser(sharingIntent, "Share Image"));
		}
	}

	/**
	 * Shows a modal progress dialog that can't be cancelled, captures the frame on the UI thread,
	 * saves it in the background and hands the trimmed bitmap, or null on failure, to
	 * onPostExecute.
	 */
	private class saveTask extends AsyncTask<Void, Void, Bitmap> {

		protected void onPreExecute() {

			pd = new ProgressDialog(Smart_EditorActivity.this);
			pd.setIndeterminateDrawable(getResources().getDrawable(
					R.drawable.progress_dialogue));
			pd.setInverseBackgroundForced(true);
			pd.setMessage("Please wait......");
			pd.setCanceledOnTouchOutside(false);
			pd.setCancelable(false);
			pd.show();
			selectedImg = getFrameBitmap();
		}

		protected Bitmap doInBackground(Void... urls) {
			// The result is non-null only when saveImage returned true, which onPostExecute relies
			// on.
			return saveImage() ? selectedImg : null;
		}

		/**
		 * The file field was set by saveImage in doInBackground. This activity finishes after
		 * starting the viewer; a failed save keeps the editor open.
		 */
		protected void onPostExecute(Bitmap bmp) {
			if (bmp == null) {
				pd.dismiss();
				Toast.makeText(getApplicationContext(), "Image not saved", Toast.LENGTH_SHORT).show();
				return;
			}

			Intent nv = new Intent(getApplicationContext(), Smart_ViewImage.class);
			nv.putExtra("imgPath", file.getAbsolutePath());
			startActivity(nv);
			finish();
			pd.dismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onStop() {
		this.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		this.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}

}
