/*
 * Builds a composite picture from one to three photos. The photo named by the FINAL_URI extra is
 * decoded off the main thread, masked into a shape and stacked in editLayout under a frame image,
 * while stickers and text go into stickerLayout above it. Further photos come through a permission
 * request, the gallery and a crop, and each one ends in addShape. Tapping a shape records its id
 * and source bitmap in fields that the shape list and the effect callback read, and each ShapeItem
 * is kept in the static AppState.shapes. Confirming captures both layouts into
 * AppState.finalBitmap and opens FinalActivity.
 */
package crystal.photo.frame.dreamcastle.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lyrebirdstudio.lyrebirdlibrary.EffectFragment;
import com.lyrebirdstudio.lyrebirdlibrary.e;
import com.standlib.crop.CropImage;
import com.standlib.crop.CropImageView;
import com.standlib.imagetasklib.bitmaputils.f;

import crystal.photo.frame.dreamcastle.R;
import crystal.photo.frame.dreamcastle.ShapeUtils.ShapeItem;
import crystal.photo.frame.dreamcastle.ShapeUtils.ShapeView;
import crystal.photo.frame.dreamcastle.StickUtils.ClipArt;
import crystal.photo.frame.dreamcastle.StickUtils.StickerTextView;
import crystal.photo.frame.dreamcastle.StickUtils.StickerView;
import crystal.photo.frame.dreamcastle.utils.AppConstants;
import crystal.photo.frame.dreamcastle.utils.AppState;
import crystal.photo.frame.dreamcastle.utils.ImageLoader;
import crystal.photo.frame.dreamcastle.utils.PathUtils;

/**
 * Shares its state through fields rather than parameters: selection fields written by shape taps
 * are read later by the adapters and the effect callback, so their order of writes matters.
 */
public class EditActivity extends RuntimePermissionsActivity implements View.OnClickListener {

    ImageView frameImageView;
    RelativeLayout editLayout;
    RecyclerView frameRecyclerView;
    RecyclerView shapeRecyclerView;
    RecyclerView effectRecyclerView;

    LinearLayout addNavButton;
    LinearLayout shapeNavButton;
    LinearLayout frameNavButton;
    LinearLayout effectNavButton;
    LinearLayout stickerNavButton;
    LinearLayout textNavButton;

    LinearLayout navigationMenu;
    LinearLayout shapeLayout;
    LinearLayout frameLayout;
    LinearLayout effectLayout;

    ClipArt clipArt;
    Bitmap effectBitmap;
    LinearLayout opacityShapeLayout;
    SeekBar opacitySeekBar;
    e effectAdapter;

    /**
     * Nothing shown ever writes this, so onImageDecoded always shows the frame at index 0 first.
     */
    int currentFrameIndex = 0;
    /**
     * Never changed in the shown code, so every newly added photo is first masked with
     * maskResources[0].
     */
    int currentShapeIndex = 0;
    /**
     * Pre-incremented before use, so the first shape gets id 1. These ids are the keys that shape
     * taps, the shape list and the effect callback match against ShapeItem ids.
     */
    int shapeIdCounter = 0;
    /**
     * Post-incremented when used, so the first clip art and the first text sticker each get id 0.
     */
    int clipArtIdCounter = 0;
    int textIdCounter = 0;

    /**
     * Id of the last tapped ShapeView. A background tap sets it to -1, which makes the shape and
     * effect callbacks skip their lookup.
     */
    int selectedViewId = 0;
    int selectedMaskIndex = 0;
    int selectedFrameIndex = 0;
    Activity activity;


    /**
     * These flags are set once an item of each kind is added and are never reset here.
     * refreshControlVisibility does nothing until at least one of them is true.
     */
    boolean shapeAdded = false;
    boolean clipArtAdded = false;
    boolean textAdded = false;
    /**
     * Becomes true only when a ShapeView is tapped. Sticker taps, new stickers and background taps
     * set it back to false, and while it is false the shape and effect actions are refused.
     */
    boolean itemSelected = false;

    /**
     * Unmasked source of the shape added or tapped most recently. The effect callback copies from
     * it, so it has to match selectedViewId.
     */
    Bitmap originalBitmap;
    /**
     * Mutable working copy that effects are drawn into, refreshed from originalBitmap before each
     * effect.
     */
    Bitmap editedBitmap;

    int effectIntensity;

    ImageView confirmNavButton;
    ImageView backButton;
    ImageView shapeBackButton;
    ImageView frameBackButton;
    ImageView effectBackButton;

    ShapeAdapter shapeAdapter;
    FrameAdapter frameAdapter;

    Uri finalUri;

    StickerTextView stickerTextView;
    RelativeLayout stickerLayout;
    ShapeView shapeView;


    /**
     * Both are written by createMaskedBitmap and dropped by callers after use; compositeBitmap is
     * also that method's return value.
     */
    Bitmap compositeBitmap;
    Bitmap maskBitmap;

    AdRequest adRequest;
    InterstitialAd interstitialAd;

    /**
     * Interstitial Ad loading
     */
    private void loadInterstitialAd() {
        // Called once from onCreate and again after each ad is closed, so a loaded ad is usually
        // ready for the next confirm.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        interstitialAd.loadAd(adRequest);
    }


    /**
     * EditActivity onCreate method
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for the whole editor.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit);


        // Created even when ads are off. With no unit id it never loads, so isLoaded() stays false
        // and confirm takes the direct capture path.
        interstitialAd = new InterstitialAd(this);

        if (getResources().getBoolean(R.bool.isAdVisible)) {
            interstitialAd.setAdUnitId(getString(R.string.INTERSTIAL_ID));
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdClosed() {
                    // Handles are hidden before the capture so they don't appear in the saved
                    // image. This repeats the YES handler's non-ad branch, because when an ad is
                    // shown the capture waits until it closes.
                    hideShapeControls();
                    hideStickerControls();
                    hideClipArtControls();

                    // The result is passed through a static field, not through the intent.
                    AppState.finalBitmap = AppState.captureLayout(editLayout, stickerLayout);

                    Intent intent = new Intent(EditActivity.this, FinalActivity.class);
                    startActivity(intent);

                    loadInterstitialAd();
                }
            });

            loadInterstitialAd();
        }


        // Must run before the layout managers below are set and before LoadImageTask finishes,
        // because both use the bound views.
        bindViews();

        activity = this;

        adRequest = new AdRequest.Builder().build();
        try {
            Intent intent = getIntent();
            if (intent != null) {
                // Any exception while reading the extra or starting the task is only printed, and
                // the editor then stays without a photo.
                finalUri = Uri.parse(intent.getStringExtra("FINAL_URI"));
                // Runs asynchronously. The frame, the first shape and all three adapters are set
                // up in its onPostExecute, not here.
                new LoadImageTask(finalUri).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each RecyclerView needs its own LayoutManager instance, because one manager can't be
        // attached to two lists.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        LinearLayoutManager frameLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);

        shapeRecyclerView.setLayoutManager(linearLayoutManager);
        frameRecyclerView.setLayoutManager(frameLayoutManager);
        LinearLayoutManager effectLayoutManager = new LinearLayoutManager(this);
        effectLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        effectRecyclerView.setLayoutManager(effectLayoutManager);
    }

    /**
     * Binding all buttons and views
     */
    private void bindViews() {
        frameImageView = findViewById(R.id.imageFrame);
        editLayout = findViewById(R.id.relative_edit);
        stickerLayout = findViewById(R.id.relative_stickerview);

        frameRecyclerView = findViewById(R.id.recyclerViewFrame);
        shapeRecyclerView = findViewById(R.id.recyclerViewShape);
        effectRecyclerView = findViewById(R.id.recyclerViewEffect);

        navigationMenu = findViewById(R.id.layout_navigation_menu);
        shapeLayout = findViewById(R.id.layout_shape);
        frameLayout = findViewById(R.id.layout_frame);
        effectLayout = findViewById(R.id.layout_effect);
        opacityShapeLayout = findViewById(R.id.layout_opacity_shape);

        addNavButton = findViewById(R.id.btn_addNAVMENU);
        shapeNavButton = findViewById(R.id.btn_shapeNAVMENU);
        frameNavButton = findViewById(R.id.btn_frameNAVMENU);
        effectNavButton = findViewById(R.id.btn_effectNAVMENU);
        stickerNavButton = findViewById(R.id.btn_stickerNAVMENU);
        textNavButton = findViewById(R.id.btn_textNAVMENU);
        confirmNavButton = findViewById(R.id.btn_confirmNAVMENU);
        backButton = findViewById(R.id.btn_back);
        shapeBackButton = findViewById(R.id.btn_back_shape);
        frameBackButton = findViewById(R.id.btn_back_frame);
        effectBackButton = findViewById(R.id.btn_back_effect);

        opacitySeekBar = findViewById(R.id.seekbar_opacity_shape);

        // Every listener is this activity, so all clicks go through the id switch in onClick.
        addNavButton.setOnClickListener(this);
        shapeNavButton.setOnClickListener(this);
        frameNavButton.setOnClickListener(this);
        effectNavButton.setOnClickListener(this);
        stickerNavButton.setOnClickListener(this);
        textNavButton.setOnClickListener(this);
        confirmNavButton.setOnClickListener(this);

        shapeBackButton.setOnClickListener(this);
        frameBackButton.setOnClickListener(this);
        effectBackButton.setOnClickListener(this);

        // These panels have no case in onClick. Registering them makes the panels clickable, so
        // taps on their background end there and don't reach the views beneath.
        navigationMenu.setOnClickListener(this);
        shapeLayout.setOnClickListener(this);
        frameLayout.setOnClickListener(this);

        // A tap on editLayout itself, outside any shape, is handled as a deselect in onClick.
        editLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * Click events handling.
     */
    @Override
    public void onClick(View view) {
        // Several actions test editLayout.getChildCount() == 1 and itemSelected. The first blocks
        // the action when editLayout has one child, and the second requires a shape to have been
        // tapped so selectedViewId names it.
        switch (view.getId()) {
            case R.id.btn_frameNAVMENU:
                navigationMenu.setVisibility(View.GONE);
                frameLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_addNAVMENU:
                itemSelected = false;
                selectedMaskIndex = 0;
                // AppState.shapes holds one entry per added photo, so a fourth photo is refused
                // before the permission request.
                if (AppState.shapes.size() == 3) {
                    f.a(getApplicationContext(), "Sorry, you can't add more than 3 photos");
                } else {
                    // Leads to onPermissionGranted, then openGallery (request 1), then cropImage
                    // (request 203), then addShape.
                    requestGalleryPermission();
                }
                break;
            case R.id.btn_shapeNAVMENU:
                if (editLayout.getChildCount() == 1) {
                    Toast.makeText(getApplicationContext(), "Please Add More Shape", Toast.LENGTH_SHORT).show();
                } else if (!itemSelected) {
                    Toast.makeText(getApplicationContext(), "Please Tap to Select Image", Toast.LENGTH_SHORT).show();
                } else {
                    navigationMenu.setVisibility(View.GONE);
                    shapeLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_back_frame:
                frameRecyclerView.scrollToPosition(0);
                frameLayout.setVisibility(View.GONE);
                navigationMenu.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_back_shape:
                shapeRecyclerView.scrollToPosition(0);
                shapeLayout.setVisibility(View.GONE);
                navigationMenu.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_back_effect:
                effectRecyclerView.scrollToPosition(0);
                effectLayout.setVisibility(View.GONE);
                navigationMenu.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_effectNAVMENU:
                if (editLayout.getChildCount() == 1) {
                    Toast.makeText(getApplicationContext(), "Please Add More Shape", Toast.LENGTH_SHORT).show();
                } else if (!itemSelected) {
                    Toast.makeText(getApplicationContext(), "Please Tap to Select Image", Toast.LENGTH_SHORT).show();
                } else {
                    navigationMenu.setVisibility(View.GONE);
                    effectLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_stickerNAVMENU:
                // Request codes 3 and 2 select the smiley and text branches of onActivityResult.
                startActivityForResult(new Intent(getApplicationContext(), SmileyActivity.class), 3);
                break;
            case R.id.btn_textNAVMENU:
                // Handles are hidden before another activity covers the editor.
                hideShapeControls();
                hideClipArtControls();
                hideStickerControls();
                startActivityForResult(new Intent(getApplicationContext(), AddtextActivity.class), 2);
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.relative_stickerview:
                hideClipArtControls();
                break;
            // Background tap: closes the opacity panel, shows the main menu unless the shape or
            // frame panel is open, and clears the selection.
            case R.id.relative_edit:
                opacityShapeLayout.setVisibility(View.GONE);
                if (shapeLayout.getVisibility() == View.VISIBLE || frameLayout.getVisibility() == View.VISIBLE) {
                    navigationMenu.setVisibility(View.GONE);
                } else {
                    navigationMenu.setVisibility(View.VISIBLE);
                }
                itemSelected = false;
                refreshControlVisibility();
                // Setting -1 makes the shape and effect callbacks skip any lookup until another
                // shape is tapped.
                setSelectedViewId(-1);
                break;
            case R.id.btn_confirmNAVMENU:
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertNativeStyle);
                    LayoutInflater inflater = LayoutInflater.from(this);
                    View dialogLayout = inflater.inflate(R.layout.native_dialoglayout, null);
                    final CheckBox deleteCreation = dialogLayout.findViewById(R.id.chk_deletecreation);
                    TextView titleView = dialogLayout.findViewById(R.id.txt_titleAlert);
                    TextView msgText = dialogLayout.findViewById(R.id.txt_titleMessage);
                    titleView.setText(R.string.native_confirmationtitle);
                    msgText.setText(R.string.native_confirmmessage);
                    // The dialog layout is shared and includes a checkbox that this confirmation
                    // doesn't use.
                    deleteCreation.setVisibility(View.GONE);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Margins are raw pixels, not density-scaled.
                    params.leftMargin = 35;
                    params.topMargin = 2;
                    params.bottomMargin = 2;
                    titleView.setLayoutParams(params);
                    msgText.setLayoutParams(params);
                    deleteCreation.setLayoutParams(params);
                    builder.setView(dialogLayout);
                    builder.setCancelable(false);
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // With a loaded ad, the capture and navigation happen in onAdClosed
                            // instead; otherwise they happen here at once.
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();
                            } else {
                                hideShapeControls();
                                hideStickerControls();
                                hideClipArtControls();

                                AppState.finalBitmap = AppState.captureLayout(editLayout, stickerLayout);

                                Intent intent = new Intent(EditActivity.this, FinalActivity.class);
                                startActivity(intent);
                            }

                            // Dismissed on both paths, after navigation has been started.
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void setFrameImage(int frameId) {
        // frameId indexes frameResources directly; an index beyond its length throws
        // ArrayIndexOutOfBoundsException.
        frameImageView.setImageResource(AppConstants.frameResources[frameId]);
    }

    private void addShape(final Bitmap clickedImage) {
        hideShapeControls();
        try {
            if (editLayout.getChildCount() != 0) {
                hideShapeControls();
            }

            // The new photo becomes the effect source until another shape is tapped.
            originalBitmap = clickedImage;
            Bitmap maskedBitmap = createMaskedBitmap(currentShapeIndex, clickedImage);

            // The view receives the seek bar and the panels so it can switch them itself.
            shapeView = new ShapeView(getApplicationContext(), maskedBitmap, opacitySeekBar, opacityShapeLayout, navigationMenu, shapeLayout, frameLayout, effectLayout);

            editLayout.addView(shapeView);

            shapeIdCounter++;
            shapeView.setId(shapeIdCounter);

            // The item keeps the original photo, its mask index and the current bitmap. The
            // current bitmap starts as the unfiltered original and is replaced when an effect is
            // applied.
            ShapeItem shapeItem = new ShapeItem();
            shapeItem.setImageView(shapeView.getImageView());
            shapeItem.setId(shapeIdCounter);
            shapeItem.setOriginalBitmap(clickedImage);
            shapeItem.setMaskedBitmap(maskedBitmap);

            shapeItem.setMaskIndex(currentShapeIndex);
            shapeItem.setCurrentBitmap(originalBitmap);
            AppState.shapes.add(shapeItem);
            shapeAdded = true;

            refreshControlVisibility();

            // On tap, finds the ShapeItem whose id equals the view id and loads its original and
            // mask index into the selection fields. Ids are unique among shapes because
            // shapeIdCounter only grows.
            shapeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemSelected = true;
                    refreshControlVisibility();

                    if (opacityShapeLayout.getVisibility() == View.VISIBLE) {
                        opacityShapeLayout.setVisibility(View.GONE);
                        navigationMenu.setVisibility(View.VISIBLE);
                    }

                    for (int i = 0; i < AppState.shapes.size(); i++) {

                        if (AppState.shapes.get(i).getId() == v.getId()) {
                            setSelectedViewId(v.getId());
                            ShapeItem shapeItem = AppState.shapes.get(i);
                            originalBitmap = shapeItem.getOriginalBitmap();
                            selectedMaskIndex = shapeItem.getMaskIndex();
                        }
                    }
                }
            });

        } catch (Exception e) {
            // A failure after addView leaves the view shown without a ShapeItem entry if it
            // happens before the add to AppState.shapes.
            e.printStackTrace();
        }
    }

    /**
     * Apply effects
     */
    public void applyEffect() {

        // Builds effectAdapter once; onImageDecoded calls it right after the first addShape. If
        // originalBitmap is still null, effectAdapter is not built.
        try {

            if (originalBitmap != null) {

                // The copy is mutable ARGB_8888, so effects can draw into it without touching the
                // decoded source.
                if (editedBitmap == null) {
                    editedBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                }

                if (EffectFragment.d == null) {
                    EffectFragment.a();
                }

                // The callback body below works only on the shape whose id is selectedViewId, and
                // uses the same guards as the menu buttons.
                effectAdapter = new e(com.lyrebirdstudio.lyrebirdlibrary.b.a, new e.a() {
                    @Override
                    public void a(int position) {

                        int selectedID = getSelectedViewId();
                        if (editLayout.getChildCount() == 1) {
                            Toast.makeText(getApplicationContext(), "Please Add More Shape", Toast.LENGTH_SHORT).show();
                        } else if (!itemSelected) {
                            Toast.makeText(getApplicationContext(), "Please Tap to Select Image", Toast.LENGTH_SHORT).show();
                        } else {
                            if (selectedID != -1) {
                                for (int index = 0; index < AppState.shapes.size(); index++) {
                                    if (AppState.shapes.get(index).getId() == selectedID) {
                                        ShapeItem shapeItem = AppState.shapes.get(index);

                                        // Each effect starts from a fresh copy of the selected
                                        // original, so effects don't stack: choosing position 5
                                        // and then 7 gives the original with effect 7 only.
                                        if (editedBitmap != null) {
                                            editedBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                                        }
                                        // Positions above 33 skip the effect call and leave the
                                        // plain copy.
                                        if (position <= 33) {
                                            EffectFragment.a(position, editedBitmap);
                                        }
                                        AppState.shapes.get(index).setCurrentBitmap(editedBitmap);

                                        // The effect result is re-masked with the item's own mask
                                        // index, so a shape chosen earlier from the shape list is
                                        // kept.
                                        effectBitmap = createMaskedBitmap(shapeItem.getMaskIndex(), shapeItem.getCurrentBitmap());
                                        Drawable drawable = new BitmapDrawable(getResources(), effectBitmap);
                                        ImageView imageView = shapeItem.getImageView();
                                        imageView.setBackground(null);
                                        imageView.setBackground(drawable);
                                        // Seek bar progress is passed straight to
                                        // Drawable.setAlpha, which takes 0 to 255.
                                        imageView.getBackground().setAlpha(opacitySeekBar.getProgress());
                                        imageView.invalidate();
                                        // Only the field references are dropped; the drawable
                                        // still holds the masked bitmap it shows.
                                        if (effectBitmap != null) {
                                            effectBitmap = null;
                                            compositeBitmap = null;
                                            maskBitmap = null;
                                        }
                                    }
                                }
                            }
                        }

                    }
                }, R.color.colorWhite, R.color.colorWhite, 100, false);

                effectAdapter.a(new e.b() {
                    @Override
                    public void a(int intensity) {
                        effectIntensity = intensity;
                    }
                });

            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

    }

    /**
     * Open gallery to choose an image
     */
    private void openGallery() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            // The result comes back as request code 1 and is sent on to cropImage.
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
            f.a(getApplicationContext(), R.string.error_went_wrong);
        }
    }

    public int getSelectedViewId() {
        return selectedViewId;
    }

    public void setSelectedViewId(int selectedViewId) {
        this.selectedViewId = selectedViewId;
    }

    public void hideShapeControls() {
        // Only ShapeView children are handled; other views in editLayout are left alone.
        for (int i = 0; i < editLayout.getChildCount(); i++) {
            if (editLayout.getChildAt(i) instanceof ShapeView) {
                ((ShapeView) editLayout.getChildAt(i)).hideControls();
            }
        }
    }

    // Keeps only the part of the image that the mask covers
    private Bitmap createMaskedBitmap(int maskIndex, Bitmap imageBitmap) {
        compositeBitmap = null;
        if (imageBitmap != null) {
            try {
                int width = imageBitmap.getWidth();
                int height = imageBitmap.getHeight();
                // The output has the image's size, and the mask is scaled to the same size so the
                // pixels line up one to one.
                compositeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

                // maskIndex indexes maskResources directly, so it must be below that array's
                // length.
                Bitmap decodedMask = BitmapFactory.decodeResource(getResources(), AppConstants.maskResources[maskIndex]);

                maskBitmap = Bitmap.createScaledBitmap(decodedMask, width, height, true);

                Canvas canvas = new Canvas(compositeBitmap);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                // The image is drawn first, with no paint, as the destination. The mask is drawn
                // second as the source, so DST_IN applies to the image's pixels.
                canvas.drawBitmap(imageBitmap, 0f, 0f, null);
                canvas.drawBitmap(maskBitmap, 0f, 0f, paint);
                paint.setXfermode(null);
                paint.setStyle(Paint.Style.STROKE);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                compositeBitmap = null;
            }
        }

        // On null input or out-of-memory, the caller gets null, never an earlier result.
        return compositeBitmap;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery pick (request 1) goes on to the crop step.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                try {
                    cropImage(data.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                String text = data.getStringExtra("TEXT");
                // Missing extras fall back to 0 or false, so the first typeface, pattern and
                // shader are used.
                int textColor = data.getIntExtra("TEXT_COLOR", 0);
                int typefacePos = data.getIntExtra("TEXT_TYPEFACE_POS", 0);
                int patternPos = data.getIntExtra("TEXT_PATTERN_POS", 0);
                boolean isPatternApplied = data.getBooleanExtra("TEXT_PATTERN_ENABLED", false);
                int shaderPos = data.getIntExtra("TEXT_SHADER_POS", 0);
                boolean isShaderApplied = data.getBooleanExtra("TEXT_SHADER_ENABLED", false);
                addTextSticker(text, textColor, typefacePos, patternPos, isPatternApplied, shaderPos, isShaderApplied);
            }
        } else if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                String category = data.getStringExtra("CATAGORY_NAME");
                int position = data.getIntExtra("SELECT_SMILEY_POSITION", 0);
                addSmiley(category, position);
            }
        }
        // This is a separate if rather than else-if, but the request codes differ, so only one
        // branch runs.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.a(data);

            if (resultCode == RESULT_OK) {
                try {
                    Uri resultUri = result.c();
                    // The crop result's path is resolved to a real path before decoding, and the
                    // decoded bitmap becomes a new shape.
                    Bitmap bitmap = ImageLoader.loadBitmap(Uri.parse(PathUtils.getRealPath(getApplicationContext(), resultUri.getPath())));
                    addShape(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, R.string.error_went_wrong, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void addSmiley(String fromCatName, int position) {

        try {
            Integer imageId = null;
            // Category names "1" to "8" pick a resource array, and position indexes it. Any other
            // name leaves imageId null, so unboxing it for getDrawable throws
            // NullPointerException, which the catch prints, and no sticker is added.
            if (fromCatName.equalsIgnoreCase("1")) {
                imageId = AppConstants.smileyResources1[position];
            } else if (fromCatName.equalsIgnoreCase("2")) {
                imageId = AppConstants.smileyResources2[position];
            } else if (fromCatName.equalsIgnoreCase("3")) {
                imageId = AppConstants.smileyResources3[position];
            } else if (fromCatName.equalsIgnoreCase("4")) {
                imageId = AppConstants.smileyResources4[position];
            } else if (fromCatName.equalsIgnoreCase("5")) {
                imageId = AppConstants.smileyResources5[position];
            } else if (fromCatName.equalsIgnoreCase("6")) {
                imageId = AppConstants.smileyResources6[position];
            } else if (fromCatName.equalsIgnoreCase("7")) {
                imageId = AppConstants.smileyResources7[position];
            } else if (fromCatName.equalsIgnoreCase("8")) {
                imageId = AppConstants.smileyResources8[position];
            }

            addClipArt(ContextCompat.getDrawable(getApplicationContext(), imageId));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideStickerControls() {
        try {
            // Only StickerView children get their handles hidden.
            for (int i = 0; i < stickerLayout.getChildCount(); i++) {
                if (stickerLayout.getChildAt(i) instanceof StickerView) {
                    ((StickerView) stickerLayout.getChildAt(i)).setControlItemsHidden();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addTextSticker(String text, int textColor, int typefacePos, int patternPos, boolean isPatternEnabled, int shaderPos, boolean isShaderEnabled) {
        try {
            stickerTextView = new StickerTextView(this, opacitySeekBar, opacityShapeLayout, navigationMenu, shapeLayout, frameLayout, effectLayout);
            stickerTextView.settext(text);
            stickerTextView.settextcolor(textColor);
            // Typeface files are loaded from the assets folder "style/", by name from
            // AppState.typefaceNames at typefacePos.
            stickerTextView.settypeface(Typeface.createFromAsset(getAssets(), "style/" + AppState.typefaceNames[typefacePos]));
            stickerTextView.setshader(patternPos, isPatternEnabled);
            stickerTextView.setColorCombinationShaderAddText(shaderPos, isShaderEnabled);

            // The sticker starts 400 by 250 pixels and centred.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(400, 250);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            stickerLayout.addView(stickerTextView, layoutParams);

            stickerTextView.setId(textIdCounter++);
            textAdded = true;
            // Adding a sticker clears the shape selection, so the shape and effect actions are
            // refused until a shape is tapped again.
            itemSelected = false;
            refreshControlVisibility();

            stickerTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a text sticker also clears the shape selection.
                    itemSelected = false;
                    if (opacityShapeLayout.getVisibility() == View.VISIBLE) {
                        opacityShapeLayout.setVisibility(View.GONE);
                        navigationMenu.setVisibility(View.VISIBLE);
                    }
                    refreshControlVisibility();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cropImage(Uri imageUri) {

        // The crop result returns to onActivityResult with request code 203.
        CropImage.a(imageUri)
                .a(CropImageView.c.ON)
                .c(false)
                .d(true)
                .a(1, 1)
                .a(this);

    }

    @Override
    public void requestGalleryPermission() {
        // Request code 200 leads to onPermissionGranted, which opens the gallery. A denial does
        // nothing, so the add button simply has no effect.
        requestPermissionsSafely(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 200);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        if (requestCode == 200) {
            openGallery();
        }
    }

    @Override
    public void onPermissionDenied(int requestCode) {
    }

    @Override
    public void onBackPressed() {
        // The base call already finishes the activity; the extra finish() has no further effect.
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            frameAdapter = new FrameAdapter(this, AppConstants.frameThumbs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addClipArt(Drawable drawable) {
        try {
            // Clip art gets the same panels as shapes so it can show and hide them itself.
            clipArt = new ClipArt(this, drawable, opacitySeekBar, navigationMenu, opacityShapeLayout, shapeLayout, frameLayout, effectLayout);
            stickerLayout.addView(clipArt);
            itemSelected = false;
            clipArtAdded = true;
            // Ids start at 0, counted separately from shapes and text.
            clipArt.setId(clipArtIdCounter++);

            refreshControlVisibility();

            clipArt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemSelected = false;
                    if (opacityShapeLayout.getVisibility() == View.VISIBLE) {
                        opacityShapeLayout.setVisibility(View.GONE);
                        navigationMenu.setVisibility(View.VISIBLE);
                    }
                    refreshControlVisibility();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshControlVisibility() {
        // Hides the handles of every shape, clip art and sticker, but only after at least one item
        // has been added.
        if (textAdded || shapeAdded || clipArtAdded) {
            hideShapeControls();
            hideClipArtControls();
            hideStickerControls();
        }
    }

    public void hideClipArtControls() {
        for (int i = 0; i < stickerLayout.getChildCount(); i++) {
            if (stickerLayout.getChildAt(i) instanceof ClipArt) {
                ((ClipArt) stickerLayout.getChildAt(i)).hideControls();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // AppState.shapes is static and outlives this activity. Clearing it means the next editor
        // doesn't start with stale items already counting toward the three-photo limit.
        if (AppState.shapes.size() != 0) {
            AppState.shapes.clear();
            originalBitmap = null;
            editedBitmap = null;
            itemSelected = false;
            selectedMaskIndex = 0;
        }
    }

    public void saveIntArray(String location, Integer[] value) {
        // Stores the length under "Count_" + location and each element under "IntValue_" +
        // location + index. For example, location "a" with 2 values gives keys Count_a,
        // IntValue_a0 and IntValue_a1. commit() writes synchronously.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("NAME", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("Count_" + location, value.length);
        int i = 0;
        for (Integer to : value) {
            // A null element throws NullPointerException when it is unboxed.
            editor.putInt("IntValue_" + location + i, to);
            i += 1;
        }
        editor.commit();
    }

    public Integer[] loadIntArray(String location) {
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("NAME", Context.MODE_PRIVATE);
        // A missing count gives an empty array.
        int size = prefs.getInt("Count_" + location, 0);
        Integer array[] = new Integer[size];
        for (int i = 0; i < size; i += 1) {
            // A missing element falls back to its own index; for example, a missing IntValue_a3
            // loads as 3.
            array[i] = prefs.getInt("IntValue_" + location + i, i);
        }

        return array;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Decodes the photo off the main thread behind a progress dialog that can't be cancelled, then
     * finishes setting up the editor on the main thread.
     */
    private class LoadImageTask extends AsyncTask {

        private Uri imageUri;
        ProgressDialog progressDialog;

        public LoadImageTask(Uri imageUri) {
            this.imageUri = imageUri;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(EditActivity.this);
            progressDialog.setMessage("Please wait while loading image...");
            progressDialog.show();
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            Bitmap bitmap;

            try {
                // Any decode failure becomes null, and onImageDecoded reports it with a toast.
                bitmap = ImageLoader.loadBitmap(Uri.parse(PathUtils.getRealPath(getApplicationContext(), imageUri.getPath())));
            } catch (Exception e) {

                e.printStackTrace();
                bitmap = null;
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Object o) {
            onImageDecoded((Bitmap) o);
        }

        /**
         * The order matters: addShape sets originalBitmap, and applyEffect needs it to build
         * effectAdapter before that adapter is attached.
         */
        protected void onImageDecoded(Bitmap bitmap) {

            if (bitmap != null) {

                setFrameImage(currentFrameIndex);
                addShape(bitmap);

                frameAdapter = new FrameAdapter(EditActivity.this, AppConstants.frameThumbs);
                frameRecyclerView.setAdapter(frameAdapter);

                // The shape list is attached only when there is at least one mask.
                if (AppConstants.maskResources.length > 0) {
                    shapeAdapter = new ShapeAdapter(getApplicationContext(), AppConstants.maskResources);
                    shapeRecyclerView.setAdapter(shapeAdapter);
                }

                applyEffect();
                effectRecyclerView.setAdapter(effectAdapter);
            } else {
                f.a(getApplicationContext(), R.string.error_went_wrong);
            }

            // Dismissed on both success and failure.
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * Lists one entry per mask. Tapping an entry sets that mask on the selected shape and redraws
     * the shape.
     */
    public class ShapeAdapter extends RecyclerView.Adapter<ShapeAdapter.ShapeViewHolder> {

        private Integer[] shapeResources;
        private Context context;

        public ShapeAdapter(Context context, Integer[] shapeResources) {
            this.context = context;
            this.shapeResources = shapeResources;
        }

        @Override
        public int getItemCount() {
            // The count comes from the masks, while thumbnails come from AppConstants.shapeThumbs
            // at the same position, so shapeThumbs must have at least as many entries.
            return shapeResources.length;
        }

        @Override
        public ShapeAdapter.ShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_shape_row, parent, false);
            return new ShapeViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final ShapeAdapter.ShapeViewHolder holder, final int position) {
            Glide.with(context).load(AppConstants.shapeThumbs[position]).crossFade().into(holder.thumbnail);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        int selectedID = getSelectedViewId();
                        if (editLayout.getChildCount() == 1) {
                            Toast.makeText(getApplicationContext(), "Please Add More Shape", Toast.LENGTH_SHORT).show();
                        } else if (!itemSelected) {
                            Toast.makeText(getApplicationContext(), "Please Tap to Select Image", Toast.LENGTH_SHORT).show();
                        } else {
                            if (selectedID != -1) {
                                for (int index = 0; index < AppState.shapes.size(); index++) {
                                    if (AppState.shapes.get(index).getId() == selectedID) {
                                        ShapeItem shapeItem = AppState.shapes.get(index);

                                        AppState.shapes.get(index).setMaskIndex(holder.getAdapterPosition());

                                        // Re-masks the item's current bitmap, which already
                                        // includes any applied effect, so changing the shape keeps
                                        // the effect.
                                        Bitmap maskedImage = createMaskedBitmap(shapeItem.getMaskIndex(), shapeItem.getCurrentBitmap());
                                        ImageView imageView = shapeItem.getImageView();
                                        imageView.setBackground(null);
                                        imageView.setBackground(new BitmapDrawable(getResources(), maskedImage));
                                        // The current seek bar progress is applied as the 0 to 255
                                        // alpha, as in the effect callback.
                                        imageView.getBackground().setAlpha(opacitySeekBar.getProgress());

                                        if (compositeBitmap != null) {
                                            compositeBitmap = null;
                                            maskBitmap = null;
                                        }
                                    }
                                }
                            }
                        }
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        class ShapeViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;

            ShapeViewHolder(View view) {
                super(view);
                thumbnail = view.findViewById(R.id.gallery_shape_imageview);
            }
        }
    }

    /**
     * Lists one entry per frame; tapping an entry swaps the image above the shapes.
     */
    public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {

        Integer[] frameResources;
        Context context;

        public FrameAdapter(Context context, Integer[] frameResources) {
            this.context = context;
            this.frameResources = frameResources;
        }

        @Override
        public int getItemCount() {
            // The count comes from frameResources, but rows read the array passed in, so that
            // array must be at least as long as frameResources.
            return AppConstants.frameResources.length;
        }

        @Override
        public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_frame_row, parent, false);
            return new FrameViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final FrameViewHolder holder, final int position) {

            holder.thumbnail.setBackgroundResource(frameResources[position]);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position indexes frameResources in setFrameImage; currentFrameIndex is
                    // left unchanged.
                    selectedFrameIndex = position;
                    setFrameImage(selectedFrameIndex);
                }
            });
        }

        public class FrameViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;

            public FrameViewHolder(View view) {
                super(view);
                thumbnail = view.findViewById(R.id.gallery_frame_imageview);
            }
        }
    }

}
