/*
 * Describes one selectable item layout: a preview image resource, an author label, a layout type
 * and whether the layout can be customized. The nested LayoutType enum pairs each layout with a
 * background color and the layout resource that inflates it. Only the image and the author can be
 * changed after construction.
 */
package club.drarobex.maslinameteo.model;

import club.drarobex.maslinameteo.App;
import club.drarobex.maslinameteo.R;

public class LayoutModel {
    private int imageRes;
    private String layoutAuthor;
    private LayoutType layoutType;
    /**
     * Set only by the constructor; no setter exists for it or for layoutType.
     */
    private boolean isCustomizable;

    public LayoutModel(int imageRes, String layoutAuthor, LayoutType layoutType, boolean isCustomizable){
        this.imageRes = imageRes;
        this.layoutAuthor = layoutAuthor;
        this.layoutType = layoutType;
        this.isCustomizable = isCustomizable;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public void setLayoutAuthor(String layoutAuthor) {
        this.layoutAuthor = layoutAuthor;
    }

    public int getImageRes() { return imageRes; }

    public String getLayoutAuthor() { return layoutAuthor; }

    public boolean isCustomizable() { return isCustomizable; }

    public LayoutType getLayoutType() {
        return layoutType;
    }

    public enum LayoutType {
        /**
         * Colors are resolved through App.getContext() when the enum class is first initialized.
         * The application context must therefore exist before any LayoutType is touched, and the
         * colors stay fixed afterwards.
         */
        JELENA(App.getContext().getResources().getColor(R.color.backgroud_color_jelena), R.layout.view_meteo_item_jelena),
        MASLINA(App.getContext().getResources().getColor(android.R.color.white), R.layout.view_meteo_item_maslina),
        COMPACT(App.getContext().getResources().getColor(android.R.color.white), R.layout.view_meteo_item_compact),
        BIG(App.getContext().getResources().getColor(android.R.color.white), R.layout.view_meteo_item_big),
        MARIJA(App.getContext().getResources().getColor(android.R.color.white), R.layout.view_meteo_item_marija);

        private int backgroundColor;
        private int layoutId;

        LayoutType(int backgroundColor, int layoutId) {
            this.backgroundColor = backgroundColor;
            this.layoutId = layoutId;
        }

        public int getBackgroundColor() {
            return backgroundColor;
        }

        public int getLayoutId() {
            return layoutId;
        }
    }
}
