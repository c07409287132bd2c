/*
 * List adapter that previews each font asset path with a fixed sample name in that font, using one
 * dlg_set_name_font_row layout per row. A path whose font fails to load leaves its row with the
 * layout's own text.
 */
package epoch.zip.lock.emoji.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import epoch.zip.lock.emoji.R;

public class FontPreviewAdapter extends ArrayAdapter<String> {
    private final Activity activity;
    private final String[] fontPaths;

    public FontPreviewAdapter(Activity activity, String[] paths) {
        super(activity, R.layout.dlg_set_name_font_row, paths);
        this.activity = activity;
        this.fontPaths = paths;

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // Every call inflates a new row instead of reusing the passed-in view, so each row gets
        // its own TextView.
        view = inflater.inflate(R.layout.dlg_set_name_font_row, null, true);

        try {
            TextView txtTitle = view.findViewById(R.id.txt_SetNameRow);

            // The path is read relative to the assets folder; if the font can't be created, the
            // exception skips the text and typeface setup below.
            Typeface fontType = Typeface.createFromAsset(getContext().getAssets(), fontPaths[position]);

            // Every row shows the same text, so only the typeface differs between rows.
            txtTitle.setText("John");
            txtTitle.setTypeface(fontType);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;

    }
}
