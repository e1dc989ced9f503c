/*
 * Lists the image files in the assets folder "stickers/" plus the intent's "folderName" in a grid,
 * decoding each cell from assets as it is shown. A tap decodes the chosen file into the static bmp
 * and finishes with RESULT_OK, and the caller takes the sticker from that field.
 */
package smart.stickers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.telvalio.punjabiparnephotoeditor.R;

import java.io.IOException;
import java.io.InputStream;

public class Smart_StickerGridActivity extends Activity {

	/**
	 * Holds the last chosen sticker after this activity has finished.
	 */
	public static Bitmap bmp;

	String folderPath;
	String[] stickers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sticker_grid_activity);
		folderPath = "stickers/" + getIntent().getStringExtra("folderName");
		try {
			stickers = getAssets().list(folderPath);
		} catch (IOException e) {
			// When the folder cannot be listed, the grid is empty.
			stickers = new String[0];
		}

		GridView gvStickers = findViewById(R.id.gvStickers);
		// The resource id 0 is never inflated because getView builds its own ImageViews.
		gvStickers.setAdapter(new ArrayAdapter<String>(this, 0, stickers) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled cell is reused, and only its bitmap is replaced.
				ImageView iv = convertView == null ? new ImageView(Smart_StickerGridActivity.this) : (ImageView) convertView;
				iv.setImageBitmap(loadSticker(position));
				return iv;
			}
		});
		gvStickers.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				bmp = loadSticker(position);
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	/**
	 * Decodes again on every call; an unreadable or undecodable asset gives null, and the cell
	 * then shows nothing.
	 */
	Bitmap loadSticker(int position) {
		try {
			InputStream is = getAssets().open(folderPath + "/" + stickers[position]);
			Bitmap sticker = BitmapFactory.decodeStream(is);
			is.close();
			return sticker;
		} catch (IOException e) {
			return null;
		}
	}
}
