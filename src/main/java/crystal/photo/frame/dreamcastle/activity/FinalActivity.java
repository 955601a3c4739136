/*
 * Displays the finished picture held in AppState.finalBitmap, with a banner ad and save, share and
 * set-wallpaper actions. Save shows a confirmation, then requests storage permissions with code
 * 200, and onPermissionGranted passes the bitmap to the ImageTask with "1". Set-wallpaper passes
 * the same bitmap with "3" after its own confirmation. Share writes a PNG copy under the app's
 * external pictures directory and sends its FileProvider URI through a chooser.
 */
package crystal.photo.frame.dreamcastle.activity;

import android.Manifest.permission;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.standlib.imagetasklib.task.ImageTask;

import crystal.photo.frame.dreamcastle.R;
import crystal.photo.frame.dreamcastle.utils.AppConstants;
import crystal.photo.frame.dreamcastle.utils.AppState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FinalActivity extends RuntimePermissionsActivity implements View.OnClickListener {


    LinearLayout shareButton, saveButton, wallpaperButton;
    ImageView nextImage;

    RelativeLayout imageContainer;
    Activity activity;
    Bitmap bitmap;
    ImageTask saver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features have to be requested before the content view is set, which is why this
        // comes before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_final);

        adView = findViewById(R.id.adView);
        // The banner request is sent only with an active network; the listener only logs.
        if (isNetworkAvailable()){
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);


        }
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                Log.e("TAG", "onAdLoaded: loaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                Log.e("TAG", "onAdFailedToLoad: fail");
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });

        initViews();
        // The actions use this reference, taken once at creation, while showPreview reads AppState
        // directly.
        bitmap = AppState.finalBitmap;
        activity = this;


        // Built with the app folder name and share text; process is called from
        // onPermissionGranted and from the wallpaper dialog.
        saver = new ImageTask(this, AppConstants.FOLDER_NAME, AppConstants.SHARE_TEXT);

        try {
            showPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    AdView adView;
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // Only code 200, the one requestStoragePermission uses, starts processing; any other code
        // is ignored.
        if (requestCode == 200) {
            saver.process(bitmap, "1");
        }
    }

    /**
     * A denied permission does nothing, so the picture is not processed.
     */
    @Override
    public void onPermissionDenied(int requestCode) {

    }

    private void initViews() {

        imageContainer = findViewById(R.id.rel_img);

        saveButton = findViewById(R.id.btn_save);
        shareButton = findViewById(R.id.btn_share);
        wallpaperButton = findViewById(R.id.btn_setWall);

        nextImage = findViewById(R.id.img_next);


        saveButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        wallpaperButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_save:
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.AlertNativeStyle);
                LayoutInflater inflater = LayoutInflater.from(FinalActivity.this);
                View alertDialogView = inflater.inflate(R.layout.native_dialoglayout, null);
                CheckBox chkBox = alertDialogView.findViewById(R.id.chk_deletecreation);
                TextView txt_alerttitle = alertDialogView.findViewById(R.id.txt_titleAlert);
                TextView txt_alertmess = alertDialogView.findViewById(R.id.txt_titleMessage);
                txt_alerttitle.setText(R.string.native_confirmationtitle);
                txt_alertmess.setText(R.string.native_savemessage);
                // The shared dialog layout contains a checkbox that this screen hides. The text
                // views get 35 px of left margin and 2 px of top and bottom margin.
                chkBox.setVisibility(View.GONE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = 35;
                params.topMargin = 2;
                params.bottomMargin = 2;
                txt_alerttitle.setLayoutParams(params);
                txt_alertmess.setLayoutParams(params);
                alertDialogBuilder.setView(alertDialogView);
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setPositiveButton("SAVE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // SAVE only asks for permission; processing starts in onPermissionGranted
                        // once access is granted.
                        requestStoragePermission();
                        dialog.dismiss();
                    }
                });
                alertDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
                alertDialogBuilder.show();


                break;
            case R.id.btn_share:
                // A null URI means writing the PNG or building the URI failed, and a toast is
                // shown instead.
                Uri imageUri = saveBitmapForShare(bitmap);
                if (imageUri != null) {

                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_TEXT, AppConstants.SHARE_TEXT);
                    share.putExtra(Intent.EXTRA_STREAM, imageUri);
                    share.setType("image/*");
                    startActivity(Intent.createChooser(share, "Share Image"));
                } else {
                    Toast.makeText(this, "Image Not Found", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.btn_setWall:
                AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(this, R.style.AlertNativeStyle);
                LayoutInflater inflater1 = LayoutInflater.from(FinalActivity.this);
                View alertDialogView1 = inflater1.inflate(R.layout.native_dialoglayout, null);
                CheckBox chkBox1 = alertDialogView1.findViewById(R.id.chk_deletecreation);
                TextView txt_alerttitle1 = alertDialogView1.findViewById(R.id.txt_titleAlert);
                TextView txt_alertmess1 = alertDialogView1.findViewById(R.id.txt_titleMessage);
                txt_alerttitle1.setText(R.string.native_confirmationtitle);
                txt_alertmess1.setText(R.string.native_wallpapermessage);
                chkBox1.setVisibility(View.GONE);
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params1.leftMargin = 35;
                params1.topMargin = 2;
                params1.bottomMargin = 2;
                txt_alerttitle1.setLayoutParams(params1);
                txt_alertmess1.setLayoutParams(params1);
                chkBox1.setLayoutParams(params1);
                alertDialogBuilder1.setView(alertDialogView1);
                alertDialogBuilder1.setCancelable(false);
                alertDialogBuilder1.setPositiveButton("SET", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            // Exceptions are caught here so that the dialog is still dismissed
                            // afterwards.
                            saver.process(bitmap, "3");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                });
                alertDialogBuilder1.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
                alertDialogBuilder1.show();
                break;


        }
    }

    /**
     * The preview is set only when AppState holds a bitmap; otherwise the image view keeps its
     * layout default.
     */
    private void showPreview() {
        try {
            if (AppState.finalBitmap != null) {
                nextImage.setImageBitmap(AppState.finalBitmap);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Writes the bitmap to a new timestamped file such as share_image_<millis>.png in the app's
     * external pictures directory, so every share leaves a separate file. PNG is lossless, so the
     * quality value 90 has no effect. A null bitmap throws inside compress, and the method then
     * returns null.
     */
    public Uri saveBitmapForShare(Bitmap bitmap) {
        File file;
        Uri uri = null;
        try {


            String fileName = "share_image_" + System.currentTimeMillis() + ".png";
            File path = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            file = new File(path, fileName);
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            } finally {
                // The stream is closed even when compress throws, before the outer catch handles
                // the exception.
                out.close();
            }

            //get file uri
            uri = FileProvider.getUriForFile(FinalActivity.this, "crystal.photo.frame.dreamcastle.provider", file);

        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        // Returns the content URI, or null after any caught IO or runtime failure.
        return uri;
    }

    /**
     * Asks for both storage permissions under code 200 through the base class; the answer arrives
     * in onPermissionGranted or onPermissionDenied.
     */
    public void requestStoragePermission() {
        requestPermissionsSafely(new String[]{permission.WRITE_EXTERNAL_STORAGE, permission.READ_EXTERNAL_STORAGE}, 200);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
