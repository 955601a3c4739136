/*
 * Reacts to three buttons, to ad loading and to two activity results. Picking a photo runs as a
 * chain of results: the gallery pick (request 1) feeds its Uri into CropImage, and the result with
 * request code 203 is read through CropImage into a Uri string, which goes to EditActivity as
 * FINAL_URI.
 */
package crystal.photo.frame.dreamcastle.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.standlib.crop.CropImage;
import com.standlib.crop.CropImageView;

import crystal.photo.frame.dreamcastle.MitUtils.AdsGridServiceUtils.AdsGridAdapter;
import crystal.photo.frame.dreamcastle.MitUtils.AdsGridServiceUtils.AdsItem;
import crystal.photo.frame.dreamcastle.MitUtils.AdsGridServiceUtils.AdsLoader;
import crystal.photo.frame.dreamcastle.MitUtils.AdsGridServiceUtils.TrendingAppActivity;
import crystal.photo.frame.dreamcastle.MitUtils.AppLinkLauncher;
import crystal.photo.frame.dreamcastle.R;

import java.util.ArrayList;

/**
 * The start: pick a photo (gallery, then a 1:1 crop, then the editor), My creations and
 * Trending apps, with the loaded ads in a grid.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, AdsLoader.AdsListener {

    GridView adsGridView;
    AdsLoader adsLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_start).setOnClickListener(this);
        findViewById(R.id.btn_mycreation).setOnClickListener(this);
        findViewById(R.id.btn_trending).setOnClickListener(this);
        adsGridView = findViewById(R.id.main_ads_grid);
        // The activity implements AdsLoader.AdsListener and passes itself in, and onAdsLoaded is
        // where the grid is filled.
        adsLoader = new AdsLoader(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_start:
                // Request code 1 is what onActivityResult matches in order to pass the picked
                // image on.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*"), 1);
                break;
            case R.id.btn_mycreation:
                startActivity(new Intent(this, CreationActivity.class));
                break;
            case R.id.btn_trending:
                startActivity(new Intent(this, TrendingAppActivity.class));
                break;
        }
    }

    @Override
    public void onAdsLoaded(final ArrayList<AdsItem> adsList) {
        adsGridView.setVisibility(View.VISIBLE);
        adsGridView.setAdapter(new AdsGridAdapter(this, R.layout.ads_griditem, adsList));
        adsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String clickedPackage = adsList.get(position).getPackageName();
                // The click is counted before the app is left for the store page of the tapped
                // package.
                adsLoader.countClick(clickedPackage);
                AppLinkLauncher.launch(MainActivity.this, clickedPackage);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled gallery pick, stops here.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1) {
            // The picked image's Uri from getData goes into the CropImage call chain, which ends
            // with this activity as its argument.
            CropImage.a(data.getData()).a(CropImageView.c.ON).a(1, 1).a(this);
        } else if (requestCode == 203) {
            Uri croppedUri = CropImage.a(data).c();
            startActivity(new Intent(this, EditActivity.class).putExtra("FINAL_URI", croppedUri.toString()));
        }
    }
}
