/*
 * Lets the user pick one of five widget layouts and, when the picked one is customizable, set the
 * background colour, text colour, wind image and timestamp format. Each choice is written straight
 * to Preferences. showSelection then reads those values back to set the list's check mark, the
 * custom panel's visibility and the spinners' positions. It runs at the end of onCreate, after a
 * layout click and after a reset. The spinner listeners compare against the saved value before
 * writing, because setting a selection from showSelection also calls them.
 */
package club.drarobex.maslinameteo.view;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import club.drarobex.maslinameteo.Preferences;
import club.drarobex.maslinameteo.R;
import club.drarobex.maslinameteo.model.LayoutModel;

import java.util.Arrays;
import java.util.List;

/**
 * Lets the user pick the widget's layout and, for a customizable one, its colours, wind-direction
 * image and timestamp format; every choice is saved at once.
 */
public class ChangeLayoutActivity extends AppCompatActivity {

    /**
     * Wind-direction images offered for a customizable layout, in the order of R.array.wind_images.
     */
    private static final int[] WIND_IMAGES = {R.drawable.img_vjetrulja, R.drawable.img_strelica,
            R.drawable.img_strelica_upsidedown};

    /**
     * The index in this list is the ListView position, which the click handler and showSelection
     * use to map a row back to its layout.
     */
    private List<LayoutModel> layouts;
    /**
     * Colour strings from R.array.custom_colors, parsed on each use. A colour spinner's position
     * indexes this array directly, so both colour spinners share its order.
     */
    private String[] colors;
    private ListView layoutList;
    private View customLayout;
    private Spinner backgroundColorSpinner;
    private Spinner textColorSpinner;
    private Spinner windImageSpinner;
    private Spinner timestampFormatSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_layout);

        // Jelena draws white text and its own arrows, and Marija binds nothing, so only the other
        // three take the custom colours and images.
        layouts = Arrays.asList(
                new LayoutModel(R.drawable.img_layout_jelena, "Jelena", LayoutModel.LayoutType.JELENA, false),
                new LayoutModel(R.drawable.img_layout_maslina, "Maslina", LayoutModel.LayoutType.MASLINA, true),
                new LayoutModel(R.drawable.img_layout_compact, "Compact", LayoutModel.LayoutType.COMPACT, true),
                new LayoutModel(R.drawable.img_layout_big, "Big", LayoutModel.LayoutType.BIG, true),
                new LayoutModel(R.drawable.img_layout_marija, "Marija", LayoutModel.LayoutType.MARIJA, false));
        colors = getResources().getStringArray(R.array.custom_colors);

        layoutList = findViewById(R.id.layout_list);
        // Resource id 0 is passed because getView is overridden: it inflates view_layout_item
        // itself and reuses convertView when the list recycles a row.
        layoutList.setAdapter(new ArrayAdapter<LayoutModel>(this, 0, layouts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.view_layout_item, parent, false);
                LayoutModel layoutModel = getItem(position);
                ((ImageView) view.findViewById(R.id.layout_image)).setImageResource(layoutModel.getImageRes());
                ((TextView) view.findViewById(R.id.layout_author)).setText(layoutModel.getLayoutAuthor()
                        + (layoutModel.isCustomizable() ? " (customizable)" : ""));
                return view;
            }
        });
        layoutList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes layouts directly, so the list order above decides which
                // type is saved.
                LayoutModel.LayoutType layoutType = layouts.get(position).getLayoutType();
                // The layout is saved first and then its own background, so picking any layout,
                // even the current one, replaces a custom background colour chosen earlier.
                Preferences.putSelectedLayout(layoutType);
                // The widget takes its background from this preference alone.
                Preferences.putCustomBackgroundColor(layoutType.getBackgroundColor());
                // Refreshes the screen; picking a non-customizable layout hides the custom panel.
                showSelection();
            }
        });

        customLayout = findViewById(R.id.custom_layout);
        backgroundColorSpinner = findViewById(R.id.custom_background_color);
        backgroundColorSpinner.setAdapter(spinnerAdapter(colors));
        backgroundColorSpinner.setOnItemSelectedListener(new OnItemSelected() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot read, so
                // every entry of custom_colors must be a valid colour string.
                int color = Color.parseColor(colors[position]);
                if (color != Preferences.getCustomBackgroundColor()) {
                    Preferences.putCustomBackgroundColor(color);
                }
            }
        });
        textColorSpinner = findViewById(R.id.custom_text_color);
        textColorSpinner.setAdapter(spinnerAdapter(colors));
        textColorSpinner.setOnItemSelectedListener(new OnItemSelected() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int color = Color.parseColor(colors[position]);
                if (color != Preferences.getCustomTextColor()) {
                    Preferences.putCustomTextColor(color);
                }
            }
        });
        windImageSpinner = findViewById(R.id.custom_wind_image);
        windImageSpinner.setAdapter(spinnerAdapter(getResources().getStringArray(R.array.wind_images)));
        windImageSpinner.setOnItemSelectedListener(new OnItemSelected() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A position indexes WIND_IMAGES, so R.array.wind_images must have no more entries
                // than WIND_IMAGES has.
                if (WIND_IMAGES[position] != Preferences.getCustomWindDirectionImage()) {
                    Preferences.putCustomWindDirectionImage(WIND_IMAGES[position]);
                }
            }
        });
        timestampFormatSpinner = findViewById(R.id.custom_timestamp_format);
        timestampFormatSpinner.setAdapter(spinnerAdapter(CustomDateFormat.TimestampFormat.values()));
        timestampFormatSpinner.setOnItemSelectedListener(new OnItemSelected() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The adapter lists values() in declaration order, so the position equals the enum
                // ordinal; showSelection relies on this in reverse.
                CustomDateFormat.TimestampFormat format = CustomDateFormat.TimestampFormat.values()[position];
                if (format != Preferences.getCustomTimestampFormat()) {
                    Preferences.putCustomTimestampFormat(format);
                }
            }
        });

        findViewById(R.id.custom_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears only the four custom values and keeps the selected layout; showSelection
                // then shows whatever Preferences returns without them.
                Preferences.removeCustomBackgroundColor();
                Preferences.removeCustomTextColor();
                Preferences.removeCustomWindDirectionImage();
                Preferences.removeCustomTimestampFormat();
                showSelection();
            }
        });

        // Runs after every listener is attached, so the first selections it sets go through the
        // compare-before-save checks.
        showSelection();
    }

    /**
     * Marks the saved layout and, while it is customizable, shows the custom choices set to the
     * saved values.
     */
    private void showSelection() {
        LayoutModel.LayoutType selectedLayout = Preferences.getSelectedLayout();
        // Stays false if no entry matches the saved layout, which hides the custom panel.
        boolean customizable = false;
        for (int i = 0; i < layouts.size(); i++) {
            if (layouts.get(i).getLayoutType() == selectedLayout) {
                layoutList.setItemChecked(i, true);
                customizable = layouts.get(i).isCustomizable();
            }
        }
        customLayout.setVisibility(customizable ? View.VISIBLE : View.GONE);
        // The spinners are left untouched while the panel is hidden.
        if (!customizable) {
            return;
        }
        // A saved colour missing from custom_colors maps to position 0 through colorPosition.
        backgroundColorSpinner.setSelection(colorPosition(Preferences.getCustomBackgroundColor()));
        textColorSpinner.setSelection(colorPosition(Preferences.getCustomTextColor()));
        // If no image matches the saved one, the wind spinner keeps its current selection.
        for (int i = 0; i < WIND_IMAGES.length; i++) {
            if (WIND_IMAGES[i] == Preferences.getCustomWindDirectionImage()) {
                windImageSpinner.setSelection(i);
            }
        }
        // Uses the ordinal as the position, the inverse of the lookup in the timestamp listener.
        timestampFormatSpinner.setSelection(Preferences.getCustomTimestampFormat().ordinal());
    }

    /**
     * Returns the index of the first entry that parses to the same ARGB int, e.g. 2 when colors[2]
     * parses to the saved colour. A colour that matches no entry, such as a layout's own
     * background, gives 0.
     */
    private int colorPosition(int color) {
        for (int i = 0; i < colors.length; i++) {
            if (Color.parseColor(colors[i]) == color) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Shows each item's toString in the platform spinner row, with the platform drop-down row for
     * the open list. It works for the String arrays and the enum values alike.
     */
    private <T> ArrayAdapter<T> spinnerAdapter(T[] items) {
        ArrayAdapter<T> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    /**
     * A spinner also reports the selection it is set to, so each listener saves only a value that
     * differs from the saved one.
     */
    private abstract static class OnItemSelected implements AdapterView.OnItemSelectedListener {
        /**
         * Nothing is saved when the selection clears.
         */
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}
