/*
 * Shows a QR image for the advert, cached as "<index>_qr.png" in the media adver folder. The code
 * is downloaded only when the file is missing and the device is online. When no file can be
 * decoded the result is null, and img_qr stays as it was.
 */
package me.lanrinex.kelid;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

final class QrCodeLoadTask extends AsyncTask {
	final ViewAdverActivity activity;

	QrCodeLoadTask(ViewAdverActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object[] objects) {
		Bitmap bitmap = null;

		if (activity.context == null) return null;

		File file = new File(Main.mediaDir + "/adver/" + activity.adver.index + "_qr.png");
		// With a cached file the network is skipped entirely.
		if (!file.exists() && AppUtils.isOnline(activity.context)) {
			AppUtils.download("http://www.qrservice.example/phpqrcode-master/index.php?data=" + activity.adver.index, file.getAbsolutePath(), null);
		}
		if (file.exists()) bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), null);

		return bitmap;
	}

	@Override
	protected final void onPostExecute(Object response) {
		Bitmap bitmap = (Bitmap) response;

		if (activity.context == null) return;

		if (bitmap != null) {
			activity.findViewById(R.id.img_qr).setVisibility(View.VISIBLE);
			((ImageView) activity.findViewById(R.id.img_qr)).setImageBitmap(bitmap);
		}
	}
}
