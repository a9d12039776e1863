/*
 * Dialog for picking a camera type; Builder.create inflates the list, sizes the dialog and wires
 * the row click. A click saves the choice, refreshes the list and closes the dialog. It then
 * launches the matching camera client app, or shows a toast asking the user to install it when it
 * cannot be launched.
 */
package com.alvilix.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.alvilix.activity.R;
import com.alvilix.adapter.CamerasAdapter;
import com.alvilix.toole.Tooles;

/**
 * 选择摄像头类型
 * 
 */
public class CamerasView extends Dialog {

	public CamerasView(Context context, int theme) {
		super(context, theme);
	}

	public CamerasView(Context context) {
		super(context);
	}

	/**
	 * Holds only the context; create builds a new dialog on each call.
	 */
	public static class Builder {
		Context context;

		public Builder(Context context) {
			this.context = context;
		}

		public CamerasView create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Uses the Dialog style and closes when the user taps outside it.
			final CamerasView dialog = new CamerasView(context, R.style.Dialog);
			dialog.setCanceledOnTouchOutside(true);
			View layout = inflater.inflate(R.layout.cameras, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			ListView listview = (ListView) layout.findViewById(R.id.list);
			final CamerasAdapter adapter = new CamerasAdapter(context);
			listview.setAdapter(adapter);

			listview.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Saved one-based as a string, so the third row, position 2, is stored as "3".
					Tooles.saveCameraType((position + 1) + "", context);
					adapter.notifyDataSetChanged();
					dialog.dismiss();

					// Rows map to client apps by index only, so the list order decides which app
					// opens.
					String packageName = "";
					String name = "";
					if (position == 0) {
						packageName = "com.videogo";
						name = "海康威视摄像机";
					} else if (position == 1) {
						packageName = "com.qihoo.camera";
						name = "360智能摄像机";
					} else if (position == 2) {
						packageName = "com.ants360.yicamera";
						name = "小蚁摄像机";
					} else if (position == 3) {
						packageName = "vstc.eye4zx.client";
						name = "智能云";
					} else if (position == 4) {
						packageName = "com.mm.android.direct.gdmssphoneLite";
						name = "大华摄像机";
					} else if (position == 5) {
						packageName = "com.eyizco.cameraeyizco";
						name = "Eyizco摄像机";
					}

					// Rows past position 5 leave the package empty, so nothing is launched.
					if (packageName.length() > 0) {
						PackageManager pm = context.getPackageManager();
						// Null when the package is not installed or has no launcher activity,
						// which leads to the install toast.
						Intent intent = pm.getLaunchIntentForPackage(packageName);
						if (intent != null) {
							context.startActivity(intent);
						} else {
							Toast.makeText(context, "请安装" + name + "客户端！", Toast.LENGTH_SHORT).show();
						}
					}
				}
			});

			dialog.setContentView(layout);
			
			DisplayMetrics dm = new DisplayMetrics();  
	        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);  
	        // Width is 500/720 of the screen, for example 750 pixels on a 1080-pixel-wide display;
	        // the context must be an Activity for this cast.
	        int width = (dm.widthPixels*500/720);
	        
	        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
	        params.width = width;
	        dialog.getWindow().setAttributes(params);

			return dialog;
		}
	}
}
