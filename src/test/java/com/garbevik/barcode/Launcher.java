/*
 * Test helpers that start ScannerActivity through the app's launcher intent and reach into its
 * scanner view. launchIntent prepares the camera table and the optional CAMERA grant, and scanner
 * builds and sets up the activity from that intent. scannerView and camera then find the preview
 * view and, by reflection, the camera it holds.
 */
package com.garbevik.barcode;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.ViewGroup;

import com.garbevik.barcode.activity.ScannerActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;

import me.dm7.barcodescanner.core.BarcodeScannerView;
import me.dm7.barcodescanner.core.CameraWrapper;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app from its launcher entry, with a back camera registered in ShadowCamera. */
public class Launcher {

    public static Intent launchIntent(boolean grantCamera) {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        // Registers back camera id 0 with orientation 90 in ShadowCamera's static table on every
        // call.
        ShadowCamera.addCameraInfo(0, back);
        Application app = RuntimeEnvironment.getApplication();
        if (grantCamera) {
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        }
        // The intent comes from the package manager's launcher entry for this app.
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    public static ActivityController<ScannerActivity> scanner(boolean grantCamera) {
        return Robolectric.buildActivity(ScannerActivity.class, launchIntent(grantCamera)).setup();
    }

    public static ZXingScannerView scannerView(ScannerActivity activity) {
        // The scanner view is taken as the first child of scanner_container.
        return (ZXingScannerView) ((ViewGroup) activity.findViewById(R.id.scanner_container)).getChildAt(0);
    }

    /** The camera the scanner view holds, once its camera thread has handed it to the main thread. */
    public static Camera camera(ScannerActivity activity) throws Exception {
        Field wrapper = BarcodeScannerView.class.getDeclaredField("mCameraWrapper");
        wrapper.setAccessible(true);
        // Up to 500 rounds of idling the main looper and sleeping 10 ms, about five seconds of
        // waiting, before giving up with null.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object value = wrapper.get(scannerView(activity));
            if (value != null) {
                return ((CameraWrapper) value).mCamera;
            }
            Thread.sleep(10);
        }
        return null;
    }
}
