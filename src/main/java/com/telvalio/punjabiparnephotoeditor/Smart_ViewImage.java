/*
 * Shows the file named by the "imgPath" extra in a bare ImageView, subsampled by powers of two to
 * fit within the screen's height and width.
 */
package com.telvalio.punjabiparnephotoeditor;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import java.io.File;

import smart.bitmapUtils.Smart_BitmapCompression;

public class Smart_ViewImage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		ImageView ivSavedImage = new ImageView(this);
		ivSavedImage.setImageBitmap(Smart_BitmapCompression.decodeFile(
				new File(getIntent().getStringExtra("imgPath")), dm.heightPixels, dm.widthPixels));
		setContentView(ivSavedImage);
	}
}
