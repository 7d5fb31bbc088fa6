/*
 * Draws section headers over a RecyclerView's rows. getItemOffsets leaves headerOffset pixels of
 * space above each row the callback marks as a section start. onDrawOver inflates a single header
 * view on first use and measures it to the list width. It then walks the visible children, sets
 * each child's title on the header and draws it above the child when the title changes or the
 * child starts a section. With sticky on, the header is held at the top edge instead of scrolling
 * off with its row.
 */
package club.drarobex.maslinameteo.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import club.drarobex.maslinameteo.R;

public class RecyclerHeaderDecoration extends RecyclerView.ItemDecoration {

    private final int headerOffset;
    private final boolean sticky;
    private final SectionCallback sectionCallback;

    /**
     * One view is reused for every header drawn; it is created and measured on the first
     * onDrawOver.
     */
    private View headerView;
    private TextView header;

    public RecyclerHeaderDecoration(int headerOffset, boolean sticky, @NonNull SectionCallback sectionCallback) {
        this.headerOffset = headerOffset;
        this.sticky = sticky;
        this.sectionCallback = sectionCallback;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // getChildAdapterPosition returns NO_POSITION (-1) for a view without an adapter position,
        // and the callback receives that value as is.
        int pos = parent.getChildAdapterPosition(view);
        if (sectionCallback.isSection(pos)) {
            outRect.top = headerOffset;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        if (headerView == null) {
            headerView = LayoutInflater.from(parent.getContext())
                  .inflate(R.layout.view_config_header, parent, false);
            // The header layout reuses the station_name id for its title text.
            header = headerView.findViewById(R.id.station_name);
            fixLayoutSize(headerView, parent);
        }

        // With no previous title, the first visible child draws a header whenever its title is
        // non-empty. This lets the current section's header stay visible after the section's first
        // row has scrolled away.
        CharSequence previousTitle = "";
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            CharSequence title = sectionCallback.getSectionHeader(position);

            // The text is set before the check because drawHeader renders whatever text the shared
            // header holds at that moment.
            header.setText(title);
            if (!previousTitle.equals(title) || sectionCallback.isSection(position)) {
                drawHeader(c, child, headerView);
                previousTitle = title;
            }
        }
    }

    private void drawHeader(Canvas c, View child, View headerView) {
        c.save();
        if (sticky) {
            // Sticky: the header sits just above the child but never above the top edge. Example:
            // child top 40 and header height 60 give max(0, -20) = 0, so it is pinned, while the
            // non-sticky branch draws at -20, partly off screen.
            c.translate(0, Math.max(0, child.getTop() - headerView.getHeight()));
        } else {
            c.translate(0, child.getTop() - headerView.getHeight());
        }
        headerView.draw(c);
        c.restore();
    }

    /**
     * The header is never attached to a view hierarchy, so it must be measured and laid out by
     * hand before draw() can render it. The width is forced to the list width minus padding, and
     * the height is left to the header's own layout params.
     */
    private void fixLayoutSize(View view, ViewGroup parent) {

        // Specs for parent (RecyclerView)
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

        // Specs for children (headers)
        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), view.getLayoutParams().width);
        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), view.getLayoutParams().height);

        view.measure(childWidthSpec, childHeightSpec);

        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * Supplied by the owner of the list: which adapter positions start a section and the title for
     * any position.
     */
    public interface SectionCallback {
        boolean isSection(int position);

        CharSequence getSectionHeader(int position);
    }
}
