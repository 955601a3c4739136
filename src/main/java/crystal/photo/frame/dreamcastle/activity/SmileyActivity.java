/*
 * Builds one tab per entry of CATEGORIES, labelled with its 1-based number, and shows the first
 * category at start. The tab label doubles as the category key: a click reads it back and
 * showCategory turns it into an array index. The category field tracks the tab on show, so the
 * result names the category the picked position belongs to.
 */
package crystal.photo.frame.dreamcastle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import crystal.photo.frame.dreamcastle.R;
import crystal.photo.frame.dreamcastle.utils.AppConstants;

/**
 * Sticker picker: a tab per category "1".."8" over AppConstants.smileyResources1..8; a pick
 * returns CATAGORY_NAME and SELECT_SMILEY_POSITION.
 */
public class SmileyActivity extends AppCompatActivity {

    /**
     * Order matters: the tab labelled n shows CATEGORIES[n - 1], and the position returned is an
     * index into that array.
     */
    static final Integer[][] CATEGORIES = {AppConstants.smileyResources1, AppConstants.smileyResources2,
            AppConstants.smileyResources3, AppConstants.smileyResources4, AppConstants.smileyResources5,
            AppConstants.smileyResources6, AppConstants.smileyResources7, AppConstants.smileyResources8};

    GridView smileyGrid;
    String category = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smiley);
        smileyGrid = findViewById(R.id.grid_smiley);
        LinearLayout tabs = findViewById(R.id.layout_categories);
        for (int i = 0; i < CATEGORIES.length; i++) {
            final TextView tab = (TextView) getLayoutInflater().inflate(R.layout.smiley_category, tabs, false);
            tab.setText(String.valueOf(i + 1));
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCategory(tab.getText().toString());
                }
            });
            tabs.addView(tab);
        }
        smileyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the array of the category on show, so it means something only
                // together with CATAGORY_NAME.
                Intent result = new Intent();
                result.putExtra("CATAGORY_NAME", category);
                result.putExtra("SELECT_SMILEY_POSITION", position);
                setResult(RESULT_OK, result);
                finish();
            }
        });
        showCategory(category);
    }

    void showCategory(String name) {
        category = name;
        // Parses the label back: tab "3" gives index 2, which is smileyResources3. A label outside
        // 1..8 throws.
        smileyGrid.setAdapter(new ArrayAdapter<Integer>(this, 0, CATEGORIES[Integer.parseInt(name) - 1]) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the creation grid item layout, so its root must be an ImageView.
                ImageView imageView = convertView != null ? (ImageView) convertView
                        : (ImageView) getLayoutInflater().inflate(R.layout.creation_griditem, parent, false);
                imageView.setImageResource(getItem(position));
                return imageView;
            }
        });
    }
}
