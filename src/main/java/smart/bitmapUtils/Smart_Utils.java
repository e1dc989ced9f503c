/*
 * Static values that the activities share in place of intent extras, such as the picked-image
 * Uris.
 */
package smart.bitmapUtils;

import android.net.Uri;

public class Smart_Utils {
	public static String appFontTitle = "fonts/title_font.ttf";

	public static Uri selectedImageUri;
	public static Uri selectedImageUri2;

	public static int StickerOpaProgsVal;
}
