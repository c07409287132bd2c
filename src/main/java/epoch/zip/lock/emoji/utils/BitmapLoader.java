/*
 * Decodes an image file named by the Uri's string form. If the full decode runs out of memory it
 * retries once at reduced size, and it returns null when neither decode yields a bitmap.
 */
package epoch.zip.lock.emoji.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

public class BitmapLoader
{

	public static Bitmap loadBitmap(Uri uri)
	{

		Bitmap bitmap = null;

		String filePath = uri.toString();

		try
		{
			bitmap = BitmapFactory.decodeFile(filePath);
		}
		catch (OutOfMemoryError e)
		{
			try
			{
				BitmapFactory.Options o = new BitmapFactory.Options();
				// A sample size of 2 keeps every second pixel in each direction. A 4000x3000 image
				// then decodes to 2000x1500, about a quarter of the memory.
				o.inSampleSize = 2;
				bitmap = BitmapFactory.decodeFile(filePath, o);
			}
			catch (Exception | OutOfMemoryError e1)
			{
				e1.printStackTrace();
			}
		}

		return bitmap;

	}
}
