/*
 * Shows the images saved in the app's folder on external storage in a full-screen swipeable pager,
 * with a page counter and back, share and delete buttons. onCreate first reads the start page and
 * the path array from the launching intent and lists the folder into the static files array. Only
 * then does it attach ImagePagerAdapter, which takes its page count from files while each page
 * fragment loads the entry at its own index in filePaths. Deleting removes the current index from
 * both arrays together, then makes the adapter rebuild every page. Leaving shows a loaded
 * interstitial first, and closing that ad finishes the activity.
 */
package crystal.photo.frame.dreamcastle.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import crystal.photo.frame.dreamcastle.R;
import crystal.photo.frame.dreamcastle.utils.AppConstants;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CreationViewActivity extends AppCompatActivity implements View.OnClickListener {

    
    /**
     * This screen's pager; the adapter and the actions read its current page.
     */
    ViewPager pager;
    /**
     * Listing of the app folder: its length is the pager's page count and the counter's total, and
     * share and delete act on the entry at the current page. It is static, so every instance of
     * this activity shares it.
     */
    static File[] files;
    /**
     * Paths from the intent's "filepath" extra. Page i loads entry i, so this array has to stay
     * aligned by index with files; removeItem shrinks both in one step.
     */
    static String[] filePaths;


    ImageView backButton, deleteButton, shareButton;
    TextView countLabel;


    /**
     * Bundle key under which onSaveInstanceState stores the current page and
     * onRestoreInstanceState reads it back.
     */
    String pageKey = "pageno";

    String[]   thumbNames, labels;
    /**
     * Starts as the app folder and is then reassigned to the file at the start page once the
     * folder has been listed.
     */
    File photoDir;
    ImagePagerAdapter adapter;
    /**
     * Taken from the intent's "size" extra, 0 when that extra is absent.
     */
    int         size;
    Activity activity;
    /**
     * Start page index from the intent; static like the arrays it indexes.
     */
    private static int position;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView installs the layout a few
        // lines below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_creationview);


        adView = findViewById(R.id.adView);
        // The banner request is sent only while a network is connected or connecting, but the
        // logging listener is attached either way.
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


        // The interstitial object always exists, but it gets an ad unit and a request only when
        // the isAdVisible resource is true. Otherwise it is never loaded, so the back actions fall
        // through to finish().
        interstitial = new InterstitialAd(this);
        if (getResources().getBoolean(R.bool.isAdVisible)) {

            interstitial.setAdUnitId(getString(R.string.INTERSTIAL_ID));


            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdClosed() {
                    // Closing the ad ends this screen, and a fresh request is then started on the
                    // same interstitial.
                    finish();
                    loadInterstitialAd();
                }

            });


            loadInterstitialAd();
        }

        initViews();

        activity = this;

        // Expects extras holding "position", "filepath" and "size".
        Intent it = getIntent();
        
        if (it != null) {
            position = it.getExtras().getInt("position");
            filePaths = it.getStringArrayExtra("filepath");
            size = it.getIntExtra("size", 0);
        }

        try {

            boolean success = true;
            // When storage is not mounted only a toast is shown and photoDir stays null. The
            // exists() call below then throws, and the catch skips the listing.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                Toast.makeText(this, "No SDCARD Found!", Toast.LENGTH_LONG)
                        .show();
            } else {
                photoDir = new File(Environment.getExternalStorageDirectory()
                        + File.separator + AppConstants.FOLDER_NAME);

            }
            // A missing folder is created; if mkdirs returns false, success is false and the
            // listing is skipped.
            if (!photoDir.exists()) {
                success = photoDir.mkdirs();
            }
            if (success) {
                if (photoDir.isDirectory()) {
                    files = photoDir.listFiles();
                    thumbNames = new String[files.length];
                    labels = new String[files.length];
                    // A start index outside the listing throws here, and the catch below absorbs
                    // it.
                    photoDir = files[position].getAbsoluteFile();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This must run after the listing, because getCount reads files.length. For example, a
        // start position of 2 with 5 files opens the third page and shows "3/5".
        try {
            adapter = new ImagePagerAdapter(getSupportFragmentManager());
            pager.setAdapter(adapter);
            pager.setCurrentItem(position);
            updateCounter();
        } catch (Exception e) {
            e.printStackTrace();
        }


        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            // Each settled page refreshes the counter, as long as files is non-empty.
            @Override
            public void onPageSelected(int i) {
                try {
                    if (files.length > 0) {
                        updateCounter();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }


    AdView adView;
    /**
     * Returns false when there is no active network; otherwise returns whether that network is
     * connected or connecting.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * onCreate calls this before touching the pager. It binds the views and sends all three
     * buttons to onClick.
     */
    private void initViews() {

        pager = findViewById(R.id.viewpager);
        countLabel = findViewById(R.id.lbl_count);
        backButton = findViewById(R.id.img_backfullgallery);
        shareButton = findViewById(R.id.btn_sharefullgallery);
        deleteButton = findViewById(R.id.btn_deletefullgallery);

        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The pager can still be null if onCreate stopped early, so the page is saved only when it
        // exists.
        if (pager != null) {
            outState.putInt(pageKey, pager.getCurrentItem());
        }
        super.onSaveInstanceState(outState);
    }


    InterstitialAd interstitial;
    int restoredPage;

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            // Stores the saved page in restoredPage, or 0 when the key is missing.
            restoredPage = savedInstanceState.getInt(pageKey, 0);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onClick(View v) {


        switch (v.getId()) {
            case R.id.img_backfullgallery:
                // A loaded interstitial is shown and its close listener finishes the screen;
                // otherwise the screen finishes at once.
                if (interstitial.isLoaded()) {
                    interstitial.show();
                } else {
                    finish();
                }
                break;
            case R.id.btn_sharefullgallery:
                shareImage();
                break;
            case R.id.btn_deletefullgallery:
                // When the "delete_image_alert" preference is true, the image is deleted without
                // asking. Otherwise a confirmation dialog runs deleteImage from its DELETE button.
                if (CreationActivity.getBooleanPreference(getApplicationContext(), "delete_image_alert", false)) {
                    deleteImage();

                } else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CreationViewActivity.this, R.style.AlertNativeStyle);
                    LayoutInflater inflater = LayoutInflater.from(CreationViewActivity.this);
                    View alertDialogView = inflater.inflate(R.layout.native_dialoglayout, null);
                    TextView txt_alerttitle = alertDialogView.findViewById(R.id.txt_titleAlert);
                    TextView txt_alertmess = alertDialogView.findViewById(R.id.txt_titleMessage);
                    txt_alerttitle.setText(R.string.native_confirmationtitle);
                    txt_alertmess.setText(R.string.native_deletemessage);
                    alertDialogBuilder.setView(alertDialogView);
                    // The dialog is not cancelable, so only DELETE or CANCEL can dismiss it.
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            deleteImage();
                            dialog.dismiss();
                        }
                    });
                    alertDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });
                    alertDialogBuilder.show();

                }


                break;
        }
    }

    /**
     * Shares the file at the current page as a content URI through a chooser, with the share text
     * attached. If the file no longer exists, a toast appears and the screen closes.
     */
    private void shareImage() {
        try {
            File imageFile = files[pager.getCurrentItem()].getAbsoluteFile();
            if (imageFile.exists()) {
                // FileProvider converts the file into a content URI under the given authority,
                // which must match a provider declared for this app, so that the receiving app can
                // read it.
                Uri imageUri = FileProvider.getUriForFile(this, "crystal.photo.frame.dreamcastle.provider", imageFile);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT, AppConstants.SHARE_TEXT);
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                try {
                    startActivity(Intent.createChooser(shareIntent, "Share photo"));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.error_img_not_found), Toast.LENGTH_SHORT).show();
                finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    // Removes the file's media store entry, falling back to the absolute path when the canonical path matched nothing.
    public void deleteFromMediaStore(ContentResolver contentResolver, File file) {
        try {
            String canonicalPath = file.getCanonicalPath();
            Uri uri = MediaStore.Files.getContentUri("external");
            int result = contentResolver.delete(uri,
                    MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
            // delete returns the number of rows removed. Only when the canonical path matched no
            // row is the absolute path tried, and only if it is a different string, which avoids
            // repeating the same query.
            if (result == 0) {
                String absolutePath = file.getAbsolutePath();
                if (!absolutePath.equals(canonicalPath)) {
                    contentResolver.delete(uri,
                            MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Deletes the file at the current page. The same index is then removed from both arrays, so
     * pages and counter stay in step. For example, deleting page 2 of 3 leaves a counter total of
     * 2, while removing the last file leaves a count of 0 and finishes the screen.
     */
    private void deleteImage() {
        try {
            File imageFile = files[pager.getCurrentItem()].getAbsoluteFile();
            if (imageFile.exists()) {
                // The media store row is removed, then the file itself, which the media store
                // may never have listed.
                deleteFromMediaStore(getContentResolver(), imageFile);
                // The file is deleted only after its media store row, because the fallback query
                // in deleteFromMediaStore needs the path.
                imageFile.delete();

                int pageno = pager.getCurrentItem();
                adapter.removeItem(pageno);

                // The previous toast is cancelled, so fast repeated deletes do not queue up
                // messages.
                if (toast != null) {
                    toast.cancel();
                }

                toast = Toast.makeText(getApplicationContext(), "Delete photo successfully", Toast.LENGTH_SHORT);
                toast.show();
                // The count is read after removeItem, so it already reflects the deletion.
                if (adapter.getCount() != 0) {
                    updateCounter();
                } else {
                    finish();
                }
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.error_img_not_found), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Toast toast;

    /**
     * Shows the one-based current page over the total, for example "1/4" for item 0 of 4 files.
     */
    private void updateCounter() {
        String strCount = "" + (pager.getCurrentItem() + 1) + "/"
                + files.length;
        countLabel.setText(strCount);
    }


    /**
     * Called only after onCreate has set the ad unit id. It builds a request with a test-device
     * entry and loads it into the shared interstitial.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest =
                new AdRequest.Builder()
                        .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                        .build();
        interstitial.loadAd(adRequest);
    }

    /**
     * Reads the activity's static arrays directly: files sets the count and filePaths feeds every
     * new page.
     */
    public class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return ImagePageFragment.newInstance(position, filePaths);
        }


        // Forces every page to be rebuilt after the data changes.
        @Override
        public int getItemPosition(Object object) {
            // Answering POSITION_NONE for every page makes notifyDataSetChanged discard every
            // fragment. After index 1 of 3 is removed, the old page 2 becomes page 1 and has to
            // reload filePaths[1] instead of keeping its old image.
            return POSITION_NONE;
        }


        /**
         * Copies every entry except the given index into new arrays, so [a, b, c] with position 1
         * becomes [a, c]. An index outside the range copies everything unchanged.
         */
        public void removeItem(int position) {
            try {
                List<File> remainingFiles = new ArrayList<>();
                List<String> remainingFilesName = new ArrayList<>();
                for (int j = 0; j < files.length; j++) {

                    if (position != j) {
                        remainingFiles.add(files[j]);
                        remainingFilesName.add(filePaths[j]);
                    }
                }

                files = remainingFiles.toArray(new File[remainingFiles.size()]);
                filePaths = remainingFilesName.toArray(new String[remainingFilesName.size()]);
                // Notifies only after both arrays have been replaced, so getCount and the rebuilt
                // pages see the new contents together.
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public int getCount() {
            return files.length;
        }
    }

    /**
     * The fragment is static and receives its data through arguments, so the fragment manager can
     * recreate it from the bundle alone.
     */
    public static class ImagePageFragment extends Fragment {
        public static final String FILE_PATH = "FILE_PATH";
        public static final String ARG_PAGE = "ARG_PAGE";

        private int page;
        ImageView imgPreview;


        String[] filePaths;

        /**
         * Bundles the page index with the whole path array; the fragment picks its own entry when
         * its view is built.
         */
        public static ImagePageFragment newInstance(int page, String[] filePaths) {
            Bundle args = new Bundle();
            args.putInt(ARG_PAGE, page);
            args.putStringArray(FILE_PATH, filePaths);

            ImagePageFragment fragment = new ImagePageFragment();
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Read in onCreate, so a fragment recreated from saved state gets the same page and
            // paths.
            page = getArguments().getInt(ARG_PAGE);
            filePaths = getArguments().getStringArray(FILE_PATH);
        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View rootView = inflater.inflate(R.layout.creationview_fragment, container, false);
            ImageView imgRow = rootView.findViewById(R.id.imgRow);
            imgPreview = rootView.findViewById(R.id.imgPreview);

            try {
                // A null path array leaves the page without an image.
                if (filePaths != null) {

                    // Glide loads filePaths[page] into imgRow with a cross-fade. Returning false
                    // from both callbacks lets Glide carry on with its default handling of the
                    // target.
                    Glide.with(getActivity()).load(filePaths[page]).crossFade().listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                            // Once the image is ready, any bitmap in the second image view is
                            // cleared.
                            imgPreview.setImageBitmap(null);
                            return false;
                        }

                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }
                    }).into(imgRow);


                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return rootView;
        }
    }

    /**
     * System back behaves like the back button: the interstitial is shown if loaded, otherwise the
     * screen finishes.
     */
    @Override
    public void onBackPressed() {

        if (interstitial.isLoaded()) {
            interstitial.show();
        } else {
            finish();
        }
    }
}
