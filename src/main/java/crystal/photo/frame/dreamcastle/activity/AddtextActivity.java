/*
 * Runs the screen where the user types a caption and styles it, then hands the result back to the
 * caller. onCreate builds the toolbar and three horizontal pickers: fonts from AppState.styles,
 * solid colors from ColorPalettes, and tiled patterns from the shared AppState.patterns list. A
 * single onClick dispatcher switches which picker panel is visible and sends the fourteen gradient
 * buttons to applyShader. Every choice is drawn straight onto previewText's paint and copied into
 * the fields currentText, textColor, typefacePos, shaderPos/shaderEnabled and
 * patternPos/patternEnabled. The Done menu item packs those fields into a RESULT_OK intent and
 * finishes.
 */
package crystal.photo.frame.dreamcastle.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import crystal.photo.frame.dreamcastle.R;
import crystal.photo.frame.dreamcastle.ShapeUtils.PatternItem;
import crystal.photo.frame.dreamcastle.utils.ColorPalettes;
import crystal.photo.frame.dreamcastle.utils.AppState;

/**
 * Acts as its own click listener for every fixed button, so onClick needs a case for each id
 * registered in findViews; an id without a case is silently ignored.
 */
public class AddtextActivity extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    AdView adView;
    LinearLayout colorPaletteLayout, multiColorPaletteLayout;
    HorizontalScrollView patternScroll, colorScroll, styleScroll;
    ImageView btnAddNewText, btnSetStyle, btnSetColor, btnSetPattern;
    ImageView btnRainbowColor, btnYellowOrangeColor, btnRedBlueColor, btnOrangePinkColor, btnTealGreyColor, btnCyanBlueColor, btnYellowGreenColor, btnLtBlueGreenColor, btnDpOrangeBlueGreyColor, btnDpOrangePurpleColor, btnTealPinkColor, btnPurpleOrangeColor, btnTealLightBlueColor, btnCyanLightGreenColor;
    ImageView btnBackColorPalette, btnBackMultiColorPalette, btnMultiColorSelect;
    EditText inputText;
    TextView previewText;
    /**
     * Text shown when a pattern is picked; it starts as "hello" and is replaced only by non-empty
     * input from the add-text dialog.
     */
    String currentText="hello";
    /**
     * textColor starts as the preview's black, so a text with no swatch tapped, or drawn with a
     * gradient or pattern, is not transparent; typefacePos starts at 0, matching the first font
     * set on the preview in onCreate.
     */
    int textColor = Color.BLACK, typefacePos, patternPos;
    /**
     * Flags telling the caller whether the gradient at shaderPos or the pattern at patternPos is
     * in use; a solid color clears both, picking a pattern clears shaderEnabled, and picking a
     * gradient clears patternEnabled.
     */
    boolean shaderEnabled = false;
    boolean patternEnabled = false;
    /**
     * Index 0..13 into the gradient palettes, in the same order that applyShader tests them.
     */
    int shaderPos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this window before the layout is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_addtext);
        adView = findViewById(R.id.adView);
        // An ad is requested only when a network is up; the listener below is attached either way
        // and only logs.
        if (isNetworkConnected()) {
            AdRequest request = new AdRequest.Builder().build();
            adView.loadAd(request);
        }
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("TAG", "onAdLoaded: loaded");

            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.e("TAG", "onAdFailedToLoad: fail");
            }
        });
        // findViews must run first because the setup methods add rows into the scroll views it
        // looks up; loadPatterns must come before setupPatternList, which iterates the list it
        // fills.
        findViews();
        setupStyleList();
        setupColorList();
        loadPatterns();
        setupPatternList();
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("ADD TEXT");
            toolbar.setTitleTextColor(Color.WHITE);
            toolbar.setNavigationIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_back));
            // The navigation icon closes the screen without calling setResult, so the caller
            // receives a cancelled result and no text.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        // Starts the preview in the first style, matching typefacePos's default of 0; this needs
        // AppState.styles to hold at least one entry.
        previewText.setTypeface(Typeface.createFromAsset(getAssets(), "style/" + AppState.styles[0]));

    }

    /**
     * Counts a network that is still connecting as connected; getActiveNetworkInfo returns null
     * when there is no network, which yields false.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnectedOrConnecting())
            return true;
        return false;
    }

    /**
     * Looks up every fixed view and registers this activity as its click listener; it must run
     * before any setup method touches the scroll views or previewText.
     */
    private void findViews() {
        toolbar = findViewById(R.id.addtext_toolbar);
        colorPaletteLayout = findViewById(R.id.layout_colorplatteADDTEXT);
        multiColorPaletteLayout = findViewById(R.id.layout_multicolorplatteADDTEXT);
        btnBackColorPalette = findViewById(R.id.btn_backcolorplatterADDTEXT);
        btnBackMultiColorPalette = findViewById(R.id.btn_backmulticolorplatterADDTEXT);
        btnMultiColorSelect = findViewById(R.id.btn_multicolorcolorselectADDTEXT);
        btnRainbowColor = findViewById(R.id.btn_rainbowcolorADDTEXT);
        btnYellowOrangeColor = findViewById(R.id.btn_yelloworangecolorADDTEXT);
        btnRedBlueColor = findViewById(R.id.btn_redbluecolorADDTEXT);
        btnOrangePinkColor = findViewById(R.id.btn_orangepinkcolorADDTEXT);
        btnTealGreyColor = findViewById(R.id.btn_tealgreycolorADDTEXT);
        btnCyanBlueColor = findViewById(R.id.btn_cyanbluecolorADDTEXT);
        btnYellowGreenColor = findViewById(R.id.btn_yellowgreencolorADDTEXT);
        btnLtBlueGreenColor = findViewById(R.id.btn_ltbluegreencolorADDTEXT);
        btnDpOrangeBlueGreyColor = findViewById(R.id.btn_dporangebluegreycolorADDTEXT);
        btnDpOrangePurpleColor = findViewById(R.id.btn_dporangepurplecolorADDTEXT);
        btnTealPinkColor = findViewById(R.id.btn_tealpinkcolorADDTEXT);
        btnPurpleOrangeColor = findViewById(R.id.btn_purpleorangecolorADDTEXT);
        btnTealLightBlueColor = findViewById(R.id.btn_teallightbluecolorADDTEXT);
        btnCyanLightGreenColor = findViewById(R.id.btn_cyanlightgreencolorADDTEXT);
        // All fourteen gradient swatches go to onClick, which maps each id to a fixed shaderPos.
        btnRainbowColor.setOnClickListener(this);
        btnYellowOrangeColor.setOnClickListener(this);
        btnRedBlueColor.setOnClickListener(this);
        btnOrangePinkColor.setOnClickListener(this);
        btnTealGreyColor.setOnClickListener(this);
        btnCyanBlueColor.setOnClickListener(this);
        btnYellowGreenColor.setOnClickListener(this);
        btnLtBlueGreenColor.setOnClickListener(this);
        btnDpOrangeBlueGreyColor.setOnClickListener(this);
        btnDpOrangePurpleColor.setOnClickListener(this);
        btnTealPinkColor.setOnClickListener(this);
        btnPurpleOrangeColor.setOnClickListener(this);
        btnTealLightBlueColor.setOnClickListener(this);
        btnCyanLightGreenColor.setOnClickListener(this);
        btnAddNewText = findViewById(R.id.btn_addnewtext);
        btnSetStyle = findViewById(R.id.btn_setstyletext);
        btnSetColor = findViewById(R.id.btn_setcolortext);
        btnSetPattern = findViewById(R.id.btn_setpatterntext);
        previewText = findViewById(R.id.txt_previewtext);
        patternScroll = findViewById(R.id.hscrollview_pattern);
        colorScroll = findViewById(R.id.hscrollview_color);
        styleScroll = findViewById(R.id.hscrollview_style);
        btnAddNewText.setOnClickListener(this);
        btnSetStyle.setOnClickListener(this);
        btnSetColor.setOnClickListener(this);
        btnSetPattern.setOnClickListener(this);
        btnBackColorPalette.setOnClickListener(this);
        btnBackMultiColorPalette.setOnClickListener(this);
        btnMultiColorSelect.setOnClickListener(this);
    }

    /**
     * Each gradient case sets shaderEnabled before calling applyShader, because applyShader does
     * nothing while the flag is false. Example: tapping the red-blue swatch stores shaderPos 2, so
     * the result later carries TEXT_SHADER_POS 2.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_tealpinkcolorADDTEXT:
                shaderEnabled = true;
                shaderPos = 10;
                applyShader(shaderPos);
                break;
            case R.id.btn_purpleorangecolorADDTEXT:
                shaderEnabled = true;
                shaderPos = 11;
                applyShader(shaderPos);
                break;
            case R.id.btn_teallightbluecolorADDTEXT:
                shaderEnabled = true;
                shaderPos = 12;
                applyShader(shaderPos);
                break;
            case R.id.btn_cyanlightgreencolorADDTEXT:
                shaderEnabled = true;
                shaderPos = 13;
                applyShader(shaderPos);
                break;
            case R.id.btn_rainbowcolorADDTEXT:
                shaderEnabled = true;
                shaderPos = 0;
                applyShader(shaderPos);
                break;
            case R.id.btn_yelloworangecolorADDTEXT:
                shaderEnabled = true;
                shaderPos = 1;
                applyShader(shaderPos);
                break;
            case R.id.btn_redbluecolorADDTEXT:
                shaderEnabled = true;
                shaderPos = 2;
                applyShader(shaderPos);
                break;
            case R.id.btn_orangepinkcolorADDTEXT:
                shaderEnabled = true;
                shaderPos = 3;
                applyShader(shaderPos);
                break;
            case R.id.btn_tealgreycolorADDTEXT:
                shaderEnabled = true;
                shaderPos = 4;
                applyShader(shaderPos);
                break;
            case R.id.btn_cyanbluecolorADDTEXT:
                shaderEnabled = true;
                shaderPos = 5;
                applyShader(shaderPos);
                break;
            case R.id.btn_yellowgreencolorADDTEXT:
                shaderEnabled = true;
                shaderPos = 6;
                applyShader(shaderPos);
                break;
            case R.id.btn_ltbluegreencolorADDTEXT:
                shaderEnabled = true;
                shaderPos = 7;
                applyShader(shaderPos);
                break;
            case R.id.btn_dporangebluegreycolorADDTEXT:
                shaderEnabled = true;
                shaderPos = 8;
                applyShader(shaderPos);
                break;
            case R.id.btn_dporangepurplecolorADDTEXT:
                shaderEnabled = true;
                shaderPos = 9;
                applyShader(shaderPos);
                break;
            // Closes the solid palette; the multi-color panel is not touched here.
            case R.id.btn_backcolorplatterADDTEXT:
                colorPaletteLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_backmulticolorplatterADDTEXT:
                // Returns from the gradient panel to the solid palette, but only when the gradient
                // panel is currently showing.
                if (multiColorPaletteLayout.getVisibility() == View.VISIBLE) {
                    multiColorPaletteLayout.setVisibility(View.GONE);
                    colorPaletteLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_multicolorcolorselectADDTEXT:
                // Swaps the solid palette for the gradient panel and does nothing if the solid
                // palette is hidden, so the gradients can only be reached from the solid palette.
                if (colorPaletteLayout.getVisibility() == View.VISIBLE) {
                    colorPaletteLayout.setVisibility(View.GONE);
                    multiColorPaletteLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_addnewtext:
                showAddTextDialog();
                break;
            // Toggles the font strip. When it is hidden, every other panel closes and it opens;
            // otherwise all panels close. Either way, at most this strip is visible afterwards.
            case R.id.btn_setstyletext:
                if (styleScroll.getVisibility() == View.GONE) {
                    patternScroll.setVisibility(View.GONE);
                    colorPaletteLayout.setVisibility(View.GONE);
                    multiColorPaletteLayout.setVisibility(View.GONE);
                    styleScroll.setVisibility(View.VISIBLE);
                } else {
                    styleScroll.setVisibility(View.GONE);
                    colorPaletteLayout.setVisibility(View.GONE);
                    multiColorPaletteLayout.setVisibility(View.GONE);
                    patternScroll.setVisibility(View.GONE);
                }
                break;
            // Toggles the solid palette and hides the font and pattern strips; the gradient
            // panel's visibility is left as it was.
            case R.id.btn_setcolortext:
                if (colorPaletteLayout.getVisibility() == View.GONE) {
                    colorPaletteLayout.setVisibility(View.VISIBLE);
                    patternScroll.setVisibility(View.GONE);
                    styleScroll.setVisibility(View.GONE);
                } else {
                    colorPaletteLayout.setVisibility(View.GONE);
                    patternScroll.setVisibility(View.GONE);
                    styleScroll.setVisibility(View.GONE);
                }
                break;
            // Works the same way as the style toggle, but for the pattern strip: opening it closes
            // everything else, and tapping again closes all panels.
            case R.id.btn_setpatterntext:
                if (patternScroll.getVisibility() == View.GONE) {
                    patternScroll.setVisibility(View.VISIBLE);
                    colorPaletteLayout.setVisibility(View.GONE);
                    multiColorPaletteLayout.setVisibility(View.GONE);
                    styleScroll.setVisibility(View.GONE);
                } else {
                    patternScroll.setVisibility(View.GONE);
                    colorPaletteLayout.setVisibility(View.GONE);
                    multiColorPaletteLayout.setVisibility(View.GONE);
                    styleScroll.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Builds one sample "Style" label per font file in AppState.styles, each drawn in its own
     * font, and adds them as a single row to styleScroll. The row is attached only after the loop,
     * so an exception such as a missing asset under style/ is printed and leaves the strip empty.
     */
    private void setupStyleList() {
        try {
            LinearLayout styleList = new LinearLayout(this);
            styleList.setOrientation(LinearLayout.HORIZONTAL);
            styleList.setGravity(Gravity.CENTER);
            for (int i = 0; i < AppState.styles.length; i++) {
                final TextView txt = new TextView(this);
                styleList.addView(txt);
                txt.setText("Style");
                txt.setTextColor(Color.BLACK);
                txt.setTextSize(24.0f);
                final Typeface fontFamily = Typeface.createFromAsset(getAssets(), "style/" + AppState.styles[i]);
                txt.setTypeface(fontFamily);
                txt.setPadding(20, 8, 20, 8);
                styleList.setBackgroundColor(Color.parseColor("#f2c6c6"));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                txt.setLayoutParams(params);
                // The loop index is copied into a final local so each listener keeps its own font;
                // a tap stores it in typefacePos and reloads that font onto previewText.
                final int position = i;
                txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        typefacePos = position;
                        previewText.setTypeface(Typeface.createFromAsset(getAssets(), "style/" + AppState.styles[position]));
                    }
                });
            }
            styleScroll.addView(styleList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one swatch per ColorPalettes color and adds nothing if the list is empty. Each swatch
     * tints the shared img_color drawable by multiplying it with its color.
     */
    private void setupColorList() {
        try {
            if (!ColorPalettes.getColors().isEmpty()) {
                LinearLayout colorList = new LinearLayout(this);
                colorList.setOrientation(LinearLayout.HORIZONTAL);
                for (int i = 0; i < ColorPalettes.getColors().size(); i++) {
                    final ImageView imageView = new ImageView(this);
                    imageView.setId(i);
                    // The color is stored as an Integer tag, and the click handler unboxes it and
                    // passes it to applyTextColor.
                    imageView.setTag(ColorPalettes.getColors().get(i));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setImageResource(R.drawable.img_color);
                    imageView.setColorFilter(new PorterDuffColorFilter(ColorPalettes.getColors().get(i), PorterDuff.Mode.MULTIPLY));
                    colorList.addView(imageView);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    imageView.setLayoutParams(params);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int color = (Integer) view.getTag();
                            applyTextColor(color);
                        }
                    });
                }
                colorScroll.addView(colorList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // A plain color replaces any gradient or pattern shader on the preview text.
    private void applyTextColor(int color) {
        // The paint's shader is cleared because a shader takes precedence over the text color when
        // drawing; without this, a previous gradient or pattern would keep showing.
        try {
            if (shaderEnabled || patternEnabled) {
                previewText.getPaint().setShader(null);
                previewText.setTextColor(color);
                textColor = color;

                // Both flags are dropped so the result reports a plain color.
                shaderEnabled = false;
                patternEnabled = false;
            } else {
                previewText.setTextColor(color);
                textColor = color;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one 100x100 thumbnail per entry in AppState.patterns, each decoded at 90x90 through
     * AppState.decodeBitmap, so it depends on loadPatterns having filled the list. The list index
     * becomes patternPos when the thumbnail is tapped.
     */
    private void setupPatternList() {
        try {
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < AppState.patterns.size(); i++) {
                ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageBitmap(AppState.decodeBitmap(getResources(), AppState.patterns.get(i).getResId(), 90, 90));
                layout.addView(imageView);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 100);
                imageView.setLayoutParams(params);
                final int position = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Resets the preview to its own text and then to currentText, so a pattern
                        // always shows the last dialog entry or "hello". The full-size drawable is
                        // decoded on every tap and tiled with REPEAT in both directions across the
                        // glyphs.
                        setPreviewText(previewText.getText().toString());
                        previewText.setText(currentText);
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), AppState.patterns.get(position).getResId());
                        BitmapShader shader = new BitmapShader(bmp, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        previewText.getPaint().setShader(shader);
                        // Choosing a pattern sets patternEnabled and clears shaderEnabled, so the
                        // result describes the pattern rather than a gradient.
                        patternPos = position;
                        patternEnabled = true;
                        shaderEnabled = false;
                    }
                });
            }
            patternScroll.addView(layout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.addtext_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Done hands back the preview text and every style field. Position fields are sent even when
     * their enabled flag is false, so the receiver has to check the flags; any other item falls
     * through to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.addtext_done:
                Intent intent = new Intent();
                intent.putExtra("TEXT", previewText.getText().toString());
                intent.putExtra("TEXT_COLOR", textColor);
                intent.putExtra("TEXT_TYPEFACE_POS", typefacePos);
                intent.putExtra("TEXT_PATTERN_POS", patternPos);
                intent.putExtra("TEXT_PATTERN_ENABLED", patternEnabled);
                intent.putExtra("TEXT_SHADER_POS", shaderPos);
                intent.putExtra("TEXT_SHADER_ENABLED", shaderEnabled);
                setResult(RESULT_OK, intent);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Fills the shared AppState.patterns list with the 52 pattern drawables, but only while the
     * list is empty, so reopening this screen in the same process does not append duplicates. The
     * order here defines patternPos: index 0 is pattern1 and index 51 is pattern52.
     */
    private void loadPatterns() {
        try {
            if (AppState.patterns.isEmpty()) {
                AppState.patterns.add(new PatternItem(R.drawable.pattern1));
                AppState.patterns.add(new PatternItem(R.drawable.pattern2));
                AppState.patterns.add(new PatternItem(R.drawable.pattern3));
                AppState.patterns.add(new PatternItem(R.drawable.pattern4));
                AppState.patterns.add(new PatternItem(R.drawable.pattern5));
                AppState.patterns.add(new PatternItem(R.drawable.pattern6));
                AppState.patterns.add(new PatternItem(R.drawable.pattern7));
                AppState.patterns.add(new PatternItem(R.drawable.pattern8));
                AppState.patterns.add(new PatternItem(R.drawable.pattern9));
                AppState.patterns.add(new PatternItem(R.drawable.pattern10));
                AppState.patterns.add(new PatternItem(R.drawable.pattern11));
                AppState.patterns.add(new PatternItem(R.drawable.pattern12));
                AppState.patterns.add(new PatternItem(R.drawable.pattern13));
                AppState.patterns.add(new PatternItem(R.drawable.pattern14));
                AppState.patterns.add(new PatternItem(R.drawable.pattern15));
                AppState.patterns.add(new PatternItem(R.drawable.pattern16));
                AppState.patterns.add(new PatternItem(R.drawable.pattern17));
                AppState.patterns.add(new PatternItem(R.drawable.pattern18));
                AppState.patterns.add(new PatternItem(R.drawable.pattern19));
                AppState.patterns.add(new PatternItem(R.drawable.pattern20));
                AppState.patterns.add(new PatternItem(R.drawable.pattern21));
                AppState.patterns.add(new PatternItem(R.drawable.pattern22));
                AppState.patterns.add(new PatternItem(R.drawable.pattern23));
                AppState.patterns.add(new PatternItem(R.drawable.pattern24));
                AppState.patterns.add(new PatternItem(R.drawable.pattern25));
                AppState.patterns.add(new PatternItem(R.drawable.pattern26));
                AppState.patterns.add(new PatternItem(R.drawable.pattern27));
                AppState.patterns.add(new PatternItem(R.drawable.pattern28));
                AppState.patterns.add(new PatternItem(R.drawable.pattern29));
                AppState.patterns.add(new PatternItem(R.drawable.pattern30));
                AppState.patterns.add(new PatternItem(R.drawable.pattern31));
                AppState.patterns.add(new PatternItem(R.drawable.pattern32));
                AppState.patterns.add(new PatternItem(R.drawable.pattern33));
                AppState.patterns.add(new PatternItem(R.drawable.pattern34));
                AppState.patterns.add(new PatternItem(R.drawable.pattern35));
                AppState.patterns.add(new PatternItem(R.drawable.pattern36));
                AppState.patterns.add(new PatternItem(R.drawable.pattern37));
                AppState.patterns.add(new PatternItem(R.drawable.pattern38));
                AppState.patterns.add(new PatternItem(R.drawable.pattern39));
                AppState.patterns.add(new PatternItem(R.drawable.pattern40));
                AppState.patterns.add(new PatternItem(R.drawable.pattern41));
                AppState.patterns.add(new PatternItem(R.drawable.pattern42));
                AppState.patterns.add(new PatternItem(R.drawable.pattern43));
                AppState.patterns.add(new PatternItem(R.drawable.pattern44));
                AppState.patterns.add(new PatternItem(R.drawable.pattern45));
                AppState.patterns.add(new PatternItem(R.drawable.pattern46));
                AppState.patterns.add(new PatternItem(R.drawable.pattern47));
                AppState.patterns.add(new PatternItem(R.drawable.pattern48));
                AppState.patterns.add(new PatternItem(R.drawable.pattern49));
                AppState.patterns.add(new PatternItem(R.drawable.pattern50));
                AppState.patterns.add(new PatternItem(R.drawable.pattern51));
                AppState.patterns.add(new PatternItem(R.drawable.pattern52));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates a fresh EditText layout on every call and keeps it in inputText, which the OK
     * handler reads back.
     */
    private void showAddTextDialog() {
        try {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.addtext_edittext, null);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.AlertNativeStyle);
            dialogBuilder.setTitle("Add New Text");
            dialogBuilder.setView(dialogView);
            inputText = dialogView.findViewById(R.id.edt_addtext);
            inputText.requestFocus();
            inputText.setHint("Enter Text");
            inputText.setTextColor(Color.parseColor("#4d6571"));
            dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Non-empty input updates both the preview and currentText, and currentText is
                    // the text reused later when a pattern is applied.
                    String text = inputText.getText().toString();
                    if (text.equals("")) {
                        // Empty input: ask again. The dialog is built again as a new instance, so
                        // the user keeps being prompted until text is entered or Cancel is pressed.
                        showAddTextDialog();
                        // inputText is now the new dialog's field: the mark shows there.
                        inputText.setError("* Text Required");
                    } else {
                        previewText.setText(text);
                        currentText=text;
                    }
                }
            });
            // Cancel leaves both the preview and currentText unchanged.
            dialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            dialogBuilder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Applies the gradient palette at the given position (0..13) to the preview text.
    public void applyShader(int pos) {
        // colors starts empty; onClick only passes 0..13, and each of those positions replaces it
        // with a palette array.
        int[] colors = new int[]{};
        try {
            // The flag is checked here as well, so a caller must set shaderEnabled first or
            // nothing changes. A gradient replaces any pattern on the text.
            if (shaderEnabled) {
                patternEnabled = false;
                if (pos == 0) {
                    colors = ColorPalettes.getRainbowColors();
                } else if (pos == 1) {
                    colors = ColorPalettes.getYellowOrangeColors();
                } else if (pos == 2) {
                    colors = ColorPalettes.getRedBlueColors();
                } else if (pos == 3) {
                    colors = ColorPalettes.getOrangePinkColors();
                } else if (pos == 4) {
                    colors = ColorPalettes.getTealGreyColors();
                } else if (pos == 5) {
                    colors = ColorPalettes.getCyanBlueColors();
                } else if (pos == 6) {
                    colors = ColorPalettes.getYellowGreenColors();
                } else if (pos == 7) {
                    colors = ColorPalettes.getLtBlueGreenColors();
                } else if (pos == 8) {
                    colors = ColorPalettes.getDpOrangeBlueGreyColors();
                } else if (pos == 9) {
                    colors = ColorPalettes.getDpOrangePurpleColors();
                } else if (pos == 10) {
                    colors = ColorPalettes.getTealPinkColors();
                } else if (pos == 11) {
                    colors = ColorPalettes.getPurpleOrangeColors();
                } else if (pos == 12) {
                    colors = ColorPalettes.getTealLightBlueColors();
                } else if (pos == 13) {
                    colors = ColorPalettes.getCyanLightGreenColors();
                }
                // The gradient runs vertically from y 0 to y 150 in the view's coordinates, and
                // MIRROR reflects it beyond that range. On text taller than 150 px the colors
                // therefore run back in reverse: at y 225 the text shows the color from y 75.
                LinearGradient shader = new LinearGradient(0, 0, 0, 150, colors, null, Shader.TileMode.MIRROR);
                Matrix matrix = new Matrix();
                // The local matrix rotates the gradient 180 degrees about the origin.
                matrix.setRotate(180.0f);
                shader.setLocalMatrix(matrix);
                // Draws the preview through a software layer using its own paint, before the
                // shader is attached to that same paint.
                previewText.setLayerType(View.LAYER_TYPE_SOFTWARE, previewText.getPaint());
                // Setting the same text again invalidates the view, so the redraw picks up the
                // shader assigned on the next line.
                setPreviewText(previewText.getText().toString());
                previewText.getPaint().setShader(shader);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the preview to the given text, or to the preview's current text when given an empty
     * string. Both callers pass the preview's own text, so in practice this reassigns the same
     * string and triggers a redraw. Exceptions, including a null argument, are printed and
     * otherwise ignored.
     */
    private void setPreviewText(String text) {
        try {
            if (!text.equals("")) {
                previewText.setText(text);
            } else {
                String txt = previewText.getText().toString();
                previewText.setText(txt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
