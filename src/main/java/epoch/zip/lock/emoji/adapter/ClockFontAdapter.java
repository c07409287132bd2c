/*
 * List adapter that previews each font asset path by drawing the current time and date in that
 * font, using one dlg_sel_font_row layout per row. A path whose font fails to load leaves its row
 * with the layout's own text.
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

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ClockFontAdapter extends ArrayAdapter<String> {
    private final Activity activity;
    private final String[] fontPaths;

    public ClockFontAdapter(Activity activity, String[] paths) {
        super(activity, R.layout.dlg_sel_font_row, paths);
        this.activity = activity;
        this.fontPaths = paths;

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // The passed-in view is replaced by a fresh inflation each time, so rows are never reused.
        // With a null parent, the layout's root layout parameters are not applied.
        view = inflater.inflate(R.layout.dlg_sel_font_row, null, true);

        try {
            TextView txtTitle = view.findViewById(R.id.txtNameRow);

            // The path is read relative to the assets folder; a missing or bad file throws, and
            // the catch keeps the row unstyled.
            Typeface fontType = Typeface.createFromAsset(getContext().getAssets(), fontPaths[position]);

            Calendar calendar = Calendar.getInstance();
            // hh is a 12-hour clock with no AM/PM marker, so 14:05 shows as 02:05. The second line
            // gives the full weekday, full month name and day of month in the default locale.
            String updateTime = new SimpleDateFormat("hh:mm").format(calendar.getTime());
            String updateDate = new SimpleDateFormat("EEEE, MMMM d").format(calendar.getTime());

            txtTitle.setText(updateTime + "\n" + updateDate);
            txtTitle.setTypeface(fontType);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;

    }
}
