/*
 * Lists the files in the creations folder each time the screen resumes, so images saved on another
 * screen appear on return, and shows each path in a grid through Glide. A tap sends the whole path
 * array and the tapped index to CreationViewActivity, so both screens index the same array.
 */
package crystal.photo.frame.dreamcastle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import crystal.photo.frame.dreamcastle.R;
import crystal.photo.frame.dreamcastle.utils.AppConstants;

import java.io.File;

/**
 * My creations: a grid of the saved images, in the listFiles order that CreationViewActivity
 * pages through.
 */
public class CreationActivity extends AppCompatActivity {

    GridView creationGrid;
    TextView emptyText;
    /**
     * Starts empty, never null, and onResume replaces it with a new array each time.
     */
    String[] filePaths = new String[0];

    /**
     * Reads the default SharedPreferences, where defaultValue comes back when the key is absent.
     */
    public static boolean getBooleanPreference(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation);
        creationGrid = findViewById(R.id.grid_creation);
        emptyText = findViewById(R.id.txt_nocreation);
        creationGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CreationActivity.this, CreationViewActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("filepath", filePaths);
                intent.putExtra("size", filePaths.length);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        File[] files = new File(Environment.getExternalStorageDirectory(), AppConstants.FOLDER_NAME).listFiles();
        // listFiles returns null when the folder is missing or unreadable. That case is treated as
        // no files, which shows the empty text. The order is whatever listFiles gives, unsorted.
        filePaths = new String[files == null ? 0 : files.length];
        for (int i = 0; i < filePaths.length; i++) {
            filePaths[i] = files[i].getAbsolutePath();
        }
        emptyText.setVisibility(filePaths.length == 0 ? View.VISIBLE : View.GONE);
        // Resource id 0 is never inflated because getView is overridden. The creation_griditem
        // layout must have an ImageView root for the casts to hold, and recycled views are reused.
        creationGrid.setAdapter(new ArrayAdapter<String>(this, 0, filePaths) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView = convertView != null ? (ImageView) convertView
                        : (ImageView) getLayoutInflater().inflate(R.layout.creation_griditem, parent, false);
                Glide.with(CreationActivity.this).load(getItem(position)).into(imageView);
                return imageView;
            }
        });
    }
}
