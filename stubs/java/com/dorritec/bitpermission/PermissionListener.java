// Stand-in for the maker's bitpermission library, which is not served: the answer to a permission request.
package com.dorritec.bitpermission;

import java.util.ArrayList;

public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
