/*
 * Shows a volume level in a toast near the bottom of the screen, reusing one toast and its
 * inflated view across calls.
 */
package app.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.brineria.rjbczbdc.R;
import com.brineria.rjbczbdc.videoplay.VolumnView;

public class VolumeToast {

	public Context context;
	public Toast toast;
	public VolumnView volumeView;

	public VolumeToast(Context context) {
		this.context = context;
	}

	public void showVolume(float progress) {
		// The view is built once, on the first call; later calls only update the progress and show
		// the toast again.
		if (toast == null) {
			toast = new Toast(context);
			View view = LayoutInflater.from(context).inflate(
					R.layout.vv, null);
			volumeView = (VolumnView) view.findViewById(R.id.volumnView);
			toast.setView(view);
			toast.setGravity(Gravity.BOTTOM, 0, 100);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		volumeView.setProgress(progress);
		toast.show();
	}

}
