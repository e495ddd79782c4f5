// Stand-in for the maker's bitpermission library, which is not served: asks Android for runtime
// permissions and hands the answer to a PermissionListener through a headless support Fragment, so
// the activity needs no onRequestPermissionsResult of its own.
package com.dorritec.bitpermission;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

public class BitPermission {

    private static final int REQUEST_CODE = 1;

    private final FragmentActivity activity;
    private PermissionListener listener;
    private String[] permissions = new String[0];

    private BitPermission(FragmentActivity activity) {
        this.activity = activity;
    }

    public static BitPermission with(FragmentActivity activity) {
        return new BitPermission(activity);
    }

    public BitPermission setPermissionListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public BitPermission setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public BitPermission build() {
        return this;
    }

    public void request() {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onPermissionGranted();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.listener = listener;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "BitPermission").commitNow();
        fragment.requestPermissions(missing.toArray(new String[missing.size()]), REQUEST_CODE);
    }

    public static class RequestFragment extends Fragment {
        PermissionListener listener;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            ArrayList<String> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (denied.isEmpty()) {
                listener.onPermissionGranted();
            } else {
                listener.onPermissionDenied(denied);
            }
        }
    }
}
