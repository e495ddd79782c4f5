/*
 * Robolectric tests of ScannerActivity around the camera, the permission, scan handling, flash,
 * share and settings. setCameraFlashModes shapes camera 0's parameters before launch, and
 * Launcher.camera waits until the scanner view holds its camera. scannedCodeOpensTheResult draws a
 * QR code into an NV21 frame with qrFrame and passes it to the view's preview callback. After a
 * scan, the tests read the started intent, the clipboard, the latest toast and the vibrator to see
 * what the activity did.
 */
package com.garbevik.barcode.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.CheckBoxPreference;
import android.view.View;
import android.widget.Button;

import com.garbevik.barcode.Launcher;
import com.garbevik.barcode.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScannerActivityTest {

    /** Keeps every camera that the app opens. */
    @Implements(Camera.class)
    public static class OpenedCameras extends ShadowCamera {
        /**
         * Static and never cleared, and only grantedCameraRunsWhileTheScreenIsInFront installs
         * this shadow and reads it.
         */
        static final List<Camera> opened = new ArrayList<>();

        @Implementation
        protected static Camera open(int cameraId) {
            // Delegates to ShadowCamera, so the returned camera is a shadow camera that can be
            // checked for release.
            Camera camera = ShadowCamera.open(cameraId);
            opened.add(camera);
            return camera;
        }
    }

    @Test
    @Config(shadows = OpenedCameras.class)
    public void grantedCameraRunsWhileTheScreenIsInFront() throws Exception {
        setCameraFlashModes(Camera.Parameters.FLASH_MODE_OFF);
        ActivityController<ScannerActivity> controller = Launcher.scanner(true);
        ScannerActivity activity = controller.get();

        assertNotNull(Launcher.scannerView(activity));
        Camera camera = Launcher.camera(activity);
        assertFalse(shadowOf(camera).isReleased());
        // With only the off mode supported, the flash button stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_flash).getVisibility());

        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
        // More than one open is expected, because setCameraFlashModes opens camera 0 through this
        // shadow too, before the app opens its own.
        assertTrue(OpenedCameras.opened.size() > 1);
        // Pausing must release every camera opened, including the helper's.
        for (Camera opened : OpenedCameras.opened) {
            assertTrue(shadowOf(opened).isReleased());
        }
    }

    @Test
    public void deniedPermissionClosesTheScreen() {
        ScannerActivity activity = Launcher.scanner(false).get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Without the grant, the activity asks for exactly the CAMERA permission.
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(request.requestedPermissions));

        // Feeding the denial back shows a dialog, and its positive button finishes the activity.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("You just denied camera permission."));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scannedCodeOpensTheResult() throws Exception {
        ScannerActivity activity = Launcher.scanner(true).get();
        Camera camera = Launcher.camera(activity);
        View decor = activity.getWindow().getDecorView();
        // Measures and lays out at 480 by 800 so the scanner view has a size and a framing rect
        // for qrFrame.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);

        ZXingScannerView scannerView = Launcher.scannerView(activity);
        // The frame goes straight to the preview callback, skipping the camera's own preview.
        scannerView.onPreviewFrame(qrFrame(scannerView, camera, "https://example.com/scan"), camera);
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://example.com/scan", intent.getStringExtra("TEXT"));
        assertEquals("QR_CODE", intent.getStringExtra("FORMAT"));
        assertEquals("https://example.com/scan", clipboardText(activity));
        assertEquals("Copied to Clipboard!", ShadowToast.getTextOfLatestToast());
        // A scan starts ResultActivity, copies the text, shows a toast and vibrates for 400 ms.
        assertEquals(400, shadowOf(vibrator(activity)).getMilliseconds());
    }

    @Test
    public void emptyScanDoesNothing() {
        ScannerActivity activity = Launcher.scanner(true).get();
        // Empty text is ignored, with no intent, no clip and no vibration.
        activity.handleResult(new Result("", null, null, BarcodeFormat.QR_CODE));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(clipboardText(activity));
        assertFalse(shadowOf(vibrator(activity)).isVibrating());
    }

    @Test
    public void flashFollowsTheButtonAndSurvivesAResume() throws Exception {
        // Supporting torch as well makes the flash button visible.
        setCameraFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        ActivityController<ScannerActivity> controller = Launcher.scanner(true);
        ScannerActivity activity = controller.get();
        Launcher.camera(activity);
        Button btnFlash = activity.findViewById(R.id.btn_flash);
        assertEquals(View.VISIBLE, btnFlash.getVisibility());
        assertEquals("\uf185", btnFlash.getText().toString());

        // Each click flips the flash and swaps the button text between its two values.
        btnFlash.performClick();
        assertTrue(Launcher.scannerView(activity).getFlash());
        assertEquals("\uf0a3", btnFlash.getText().toString());
        btnFlash.performClick();
        assertFalse(Launcher.scannerView(activity).getFlash());
        assertEquals("\uf185", btnFlash.getText().toString());

        // Flash turned on before a pause is on again after the resume, with the matching text.
        btnFlash.performClick();
        controller.pause();
        setCameraFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        controller.resume();
        Launcher.camera(activity);
        assertTrue(Launcher.scannerView(activity).getFlash());
        assertEquals("\uf0a3", btnFlash.getText().toString());
    }

    @Test
    public void shareSendsTheStoreLink() {
        ScannerActivity activity = Launcher.scanner(true).get();
        activity.findViewById(R.id.btn_share).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        // The shared text ends with the app's store link.
        assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=com.garbevik.barcode"));
    }

    @Test
    public void settingsTurnedOffApplyOnReturn() {
        ActivityController<ScannerActivity> controller = Launcher.scanner(true);
        ScannerActivity activity = controller.get();
        activity.findViewById(R.id.btn_settings).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());

        // The scanner is paused while the settings screen changes two switches, and resume is
        // where the change must take effect.
        controller.pause();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        ((CheckBoxPreference) settings.findPreference("PREF_CLIPBOARD")).setChecked(false);
        ((CheckBoxPreference) settings.findPreference("PREF_VIBRATE")).setChecked(false);
        controller.resume();

        activity.handleResult(new Result("hello", null, null, BarcodeFormat.QR_CODE));
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        assertNull(clipboardText(activity));
        // With clipboard and vibration off, the result still opens, but nothing is copied and
        // nothing vibrates.
        assertFalse(shadowOf(vibrator(activity)).isVibrating());
    }

    /** An NV21 preview frame holding a QR code where the view finder's framing rect falls. */
    private static byte[] qrFrame(ZXingScannerView view, Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        int width = size.width;
        int height = size.height;
        // NV21 holds a width*height luma plane followed by half that again of interleaved chroma,
        // so 640x480 gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // Luma 255 makes the whole frame white, and chroma 128 leaves it without colour.
        Arrays.fill(frame, (byte) 255);
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        // The portrait frame is the preview turned a quarter clockwise.
        Rect rect = view.getFramingRectInPreview(height, width);
        // The code side is at most 150 pixels and never wider than the rect.
        int side = Math.min(150, Math.min(rect.width(), rect.height()));
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        for (int col = 0; col < side; col++) {
            for (int row = 0; row < side; row++) {
                if (code.get(col, row)) {
                    // Portrait point x = rect.left + col, y = rect.top + row goes to landscape row
                    // height - 1 - x and column y. With height 480, rect.left 10 and col 0, that
                    // is row 469. Dark modules are written as luma 0.
                    frame[(height - 1 - rect.left - col) * width + rect.top + row] = 0;
                }
            }
        }
        return frame;
    }

    /** Sets the flash modes camera 0 supports, the first of them in force. */
    private static void setCameraFlashModes(String... modes) {
        // Opened and released here, before the app opens the same camera.
        Camera camera = Camera.open(0);
        Camera.Parameters parameters = camera.getParameters();
        shadowOf(parameters).setSupportedFlashModes(modes);
        parameters.setFlashMode(modes[0]);
        camera.setParameters(parameters);
        camera.release();
    }

    private static String clipboardText(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Null when nothing was ever copied.
        return clipboard.hasPrimaryClip() ? clipboard.getPrimaryClip().getItemAt(0).getText().toString() : null;
    }

    private static Vibrator vibrator(Context context) {
        return (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }
}
