/*
 * Runs a live camera barcode scanner. onCreate puts a ZXingScannerView, fitted with a custom
 * framing box, inside the container, asks for the camera permission and may show a rating dialog.
 * Once permission is granted, the flash button is hidden if the camera has no flash; a denial
 * shows a dialog that closes the screen. The camera starts in onResume, after the beep, autofocus,
 * clipboard and vibration preferences have been reread, and stops in onPause. Each decoded result
 * triggers the feedback those preferences enable and then opens ResultActivity with the text and
 * format.
 */
package com.garbevik.barcode.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.zxing.Result;
import com.garbevik.barcode.R;
import com.dorritec.andutils.android.ViewHelper;
import com.dorritec.andutils.android.utils.AlertDialog;
import com.dorritec.andutils.java.StringUtils;
import com.dorritec.bitpermission.BitPermission;
import com.dorritec.bitpermission.PermissionListener;
import com.dorritec.magicicon.IconButton;
import com.dorritec.rating.PrefRating;
import com.dorritec.rating.RatingDialogFragment;

import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.core.CameraUtils;
import me.dm7.barcodescanner.core.IViewFinder;
import me.dm7.barcodescanner.core.ViewFinderView;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ScannerActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {

	/**
	 * Used only by checkAndRequestPermissions as the request code passed to ActivityCompat.
	 */
	private static final int REQUEST_CODE_PERMISSIONS = 1254;
	/**
	 * Toggled by the flash button and applied again in onResume, because the camera is restarted
	 * there.
	 */
	private boolean isFlashOn = false;
	/**
	 * These four flags are refreshed from default shared preferences on every onResume, and each
	 * defaults to true when its key is absent.
	 */
	private boolean isBeepEnabled;
	private boolean isAutoFocusable;
	private boolean isClipboardEnabled;
	private boolean isVibrationEnabled;

	private ZXingScannerView mScannerView;

	private SharedPreferences sharedPref;
	/**
	 * Set when the scanner view calls createViewFinderView, so it stays null until then.
	 */
	private CustomViewFinderView viewFinderView;

	LinearLayout layoutResultText;
	IconButton btnFlash, btnSetting, btnHistory, btnShare;
	FrameLayout scannerContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scanner);

		scannerContainer = findViewById(R.id.scanner_container);
		layoutResultText = findViewById(R.id.layout_result_text);
		btnFlash = findViewById(R.id.btn_flash);
		btnHistory = findViewById(R.id.btn_history);
		btnShare = findViewById(R.id.btn_share);
		btnSetting = findViewById(R.id.btn_settings);

		this.btnFlash.setOnClickListener(mOnClickListener);
		this.btnHistory.setOnClickListener(mOnClickListener);
		this.btnShare.setOnClickListener(mOnClickListener);
		this.btnSetting.setOnClickListener(mOnClickListener);

		// Programmatically initialize the mScannerView
		mScannerView = new ZXingScannerView(this) {
			@Override
			protected IViewFinder createViewFinderView(Context context) {
				viewFinderView = new CustomViewFinderView(context);
				return viewFinderView;
			}
		};
		mScannerView.setAspectTolerance(0.5f);

		scannerContainer.addView(mScannerView);


		// Only the permission request happens here; the camera itself is started in onResume.
		checkPermission();

		// installApp runs on every creation, and the dialog, tagged "rating", appears only when
		// isRatingAvailable returns true.
		PrefRating prefRating = new PrefRating(this);
		prefRating.installApp();
		if (prefRating.isRatingAvailable()) {
			RatingDialogFragment.newInstance().show(getSupportFragmentManager(), "rating");
		}
	}

	/**
	 * On grant, updateLayout checks for flash support. On denial, an alert explains the need for
	 * the camera, and its button calls finish.
	 */
	private void checkPermission(){
		PermissionListener permissionListener = new PermissionListener() {
			@Override
			public void onPermissionGranted() {
				updateLayout();
			}

			@Override
			public void onPermissionDenied(ArrayList<String> arrayList) {
				AlertDialog.show(ScannerActivity.this, "", "You just denied " +
						"camera permission. This app need camera for scanning " +
						"barcode/qrcode.", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
			}
		};

		BitPermission permission = BitPermission.with(this)
				.setPermissionListener(permissionListener)
				.setPermissions(Manifest.permission.CAMERA)
				.build();

		permission.request();
	}

	/**
	 * Opens a camera briefly just to ask whether it has a flash. Any exception is swallowed, which
	 * leaves the flash button visible.
	 */
	private void updateLayout(){
		// hide the flash button when the camera has no flash
		try {
			Camera camera = CameraUtils.getCameraInstance();
			boolean isFlashSupported = CameraUtils.isFlashSupported(camera);

			if(!isFlashSupported){
				ViewHelper.hideView(btnFlash);
			}
			// The scanner view opens its own camera in onResume.
			if(camera != null){
				camera.release();
			}
		}catch (Exception e){

		}
	}

	/**
	 * Shows one of two icon glyphs depending on isFlashOn, so the icon follows both button taps
	 * and resumes.
	 */
	private void updateFlash(){
		btnFlash.setFontText(isFlashOn ? "\uf0a3" : "\uf185");
		btnFlash.setTypeface(1002);
	}

	/**
	 * One listener serves all four buttons and dispatches by view id.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btn_flash) {
				isFlashOn = !isFlashOn;
				mScannerView.setFlash(isFlashOn);
				updateFlash();
			} else if (id == R.id.btn_settings) {
				startActivity(new Intent(ScannerActivity.this, SettingsActivity.class));
			} else if (id == R.id.btn_history) {
				startActivity(new Intent(ScannerActivity.this, HistoryActivity.class));
			} else if (id == R.id.btn_share) {
				shareApp();
			}
		}
	};


	/**
	 * Recomputes the framing rectangle from the view size on every draw before the base class
	 * draws.
	 */
	private class CustomViewFinderView extends ViewFinderView{

		public static final String TRADE_MARK_TEXT = "ZXing";
		public static final int TRADE_MARK_TEXT_SIZE_SP = 40;
		/**
		 * These starting values are overwritten in onDraw before they are used.
		 */
		private int marginHorizontal = 80;
		private int marginVertical = 480;
		public final Paint PAINT = new Paint();

		public CustomViewFinderView(Context context, AttributeSet attrs) {
			super(context, attrs);

		}

		// Used when instantiate manually
		public CustomViewFinderView(Context context) {
			super(context);

		}

		@Override
		public void onDraw(Canvas canvas){
			int w = getWidth();
			int h = getHeight();

			// For example, with w=1080 and h=1920: marginHorizontal=135,
			// marginVertical=(int)1066.67=1066, boxWidth=945, boxHeight=854, which gives left=68,
			// top=533, right=1012, bottom=1387. The box therefore spans 7/8 of the width and about
			// 44% of the height, centred.
			marginHorizontal = w / 8;
			marginVertical = (int) (h / 1.8);

			int boxWidth = w - marginHorizontal;
			int boxHeight = h - marginVertical;


			int left = (w / 2) - (boxWidth / 2);
			int top = (h / 2) - (boxHeight / 2);
			int right = (w / 2) + (boxWidth / 2);
			int bottom = (h / 2) + (boxHeight / 2);

			// The rectangle from getFramingRect is changed in place, so super.onDraw draws with
			// the new bounds.
			Rect frame = getFramingRect();
			frame.set(left, top, right, bottom);

			super.onDraw(canvas);
		}

		/**
		 * Places the text 10 px plus one text height below the framing rectangle, left-aligned
		 * with it. Without a rectangle it uses top 10 and a left computed from the canvas height.
		 */
		private void drawTradeMark(Canvas canvas) {
			float tradeMarkTop;
			float tradeMarkLeft;
			Rect framingRect = getFramingRect();
			if (framingRect != null) {
				tradeMarkTop = framingRect.bottom + PAINT.getTextSize() + 10;
				tradeMarkLeft = framingRect.left;
			} else {
				tradeMarkTop = 10;
				tradeMarkLeft = canvas.getHeight() - PAINT.getTextSize() - 10;
			}
			canvas.drawText(TRADE_MARK_TEXT, tradeMarkLeft, tradeMarkTop, PAINT);
		}

	}


	/**
	 * Preferences are read first so autofocus uses the current setting. The handler is registered
	 * before startCamera, and the flash state is reapplied to the new camera session.
	 */
	@Override
	public void onResume() {
		super.onResume();
		updatePreference();
		mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
		mScannerView.setAutoFocus(isAutoFocusable);
		mScannerView.setFlash(isFlashOn);
		mScannerView.startCamera(); // Start camera on resume
		updateFlash();
	}

	@Override
	public void onPause() {
		super.onPause();
		mScannerView.stopCamera(); // Stop camera on pause
	}

	/**
	 * Returns true when the camera permission is already granted. Otherwise it requests the
	 * permission with REQUEST_CODE_PERMISSIONS and returns false.
	 */
	private  boolean checkAndRequestPermissions() {
		int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
		List<String> listPermissionsNeeded = new ArrayList<>();

		if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.CAMERA);
		}
		if (!listPermissionsNeeded.isEmpty()) {
			ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),REQUEST_CODE_PERMISSIONS);
			return false;
		}
		return true;
	}

	/**
	 * Null results and empty text are ignored. Beep, clipboard copy and vibration then run in that
	 * order as enabled. Unlike HistoryActivity, no IS_HISTORY extra is set here.
	 */
	@Override
	public void handleResult(Result rawResult) {

		if(rawResult == null || StringUtils.isEmpty(rawResult.getText()))
			return;

		if(isBeepEnabled)
			beepTone();

		if(isClipboardEnabled && !StringUtils.isEmpty(rawResult.getText()))
			copyTextToClipboard(rawResult.getText());

		if(isVibrationEnabled)
			vibrate();

		Intent intent = new Intent(this, ResultActivity.class);
		intent.putExtra("TEXT", rawResult.getText());
		intent.putExtra("FORMAT", rawResult.getBarcodeFormat().name());
		startActivity(intent);

	}

	private void beepTone(){
		try {
			// Plays the prompt tone at volume 80 of 100 on the notification stream for 700 ms. The
			// generator is released after the same 700 ms through a Handler on the current
			// thread's looper.
			final ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
			toneGenerator.startTone(ToneGenerator.TONE_PROP_PROMPT, 700);
			// Released once the tone has played.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					toneGenerator.release();
				}
			}, 700);
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	private void vibrate(){
		// Returns silently when the system gives no vibrator service.
		Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		if(v == null)
			return;
		// Vibrate for 400 milliseconds
		v.vibrate(400);
	}

	private void copyTextToClipboard(String text){
		// Sets the text as the primary clip under the label "text", then confirms with a short
		// toast.
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("text", text);
		clipboard.setPrimaryClip(clip);

		Toast.makeText(ScannerActivity.this,"Copied to Clipboard!", Toast.LENGTH_SHORT).show();
	}

	private void shareApp(){
		// Shares a plain-text message built from the app's own package name through an ACTION_SEND
		// chooser intent.
		String text = "Hey check out barcode scanner app at: https://play.google.com/store/apps/details?id=" + getPackageName();

		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, text);
		sendIntent.setType("text/plain");
		startActivity(sendIntent);
	}

	/**
	 * Each key falls back to true, so every feature is on until the user turns it off.
	 */
	private void updatePreference(){
		sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		isBeepEnabled = sharedPref.getBoolean("PREF_BEEP", true);
		isAutoFocusable = sharedPref.getBoolean("PREF_AUTO_FOCUS", true);
		isClipboardEnabled = sharedPref.getBoolean("PREF_CLIPBOARD", true);
		isVibrationEnabled = sharedPref.getBoolean("PREF_VIBRATE", true);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Asks CameraUtils about flash support on a newly obtained camera instance.
	 */
	public boolean isFlashSupported(){
		Camera camera = CameraUtils.getCameraInstance();
		return CameraUtils.isFlashSupported(camera);
	}

}
