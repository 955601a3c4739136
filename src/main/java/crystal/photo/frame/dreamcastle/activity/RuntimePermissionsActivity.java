/*
 * Subclasses implement the two callbacks. requestPermissionsSafely either answers at once or
 * leaves the answer to the system's permission result, and onRequestPermissionsResult turns that
 * result into one of the callbacks.
 */
package crystal.photo.frame.dreamcastle.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

/**
 * Asks for runtime permissions and routes the answer to onPermissionGranted or
 * onPermissionDenied with the request code.
 */
public abstract class RuntimePermissionsActivity extends AppCompatActivity {

    public abstract void onPermissionGranted(int requestCode);

    public abstract void onPermissionDenied(int requestCode);

    /** Calls onPermissionGranted at once when every permission is held, else asks for them. */
    public void requestPermissionsSafely(String[] permissions, int requestCode) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // As soon as one missing permission is found, the whole array is requested,
                // including the permissions already held.
                ActivityCompat.requestPermissions(this, permissions, requestCode);
                return;
            }
        }
        onPermissionGranted(requestCode);
    }

    public void requestGalleryPermission() {
        // Request code 200 is what the callbacks receive for this request.
        requestPermissionsSafely(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 200);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array counts as denied. Otherwise every entry must be granted, so
        // [GRANTED, DENIED] calls onPermissionDenied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            onPermissionGranted(requestCode);
        } else {
            onPermissionDenied(requestCode);
        }
    }
}
