/*
 * Builds the whole face panel once, in the constructor. For each page it makes a seven-column grid
 * and a matching dot, then hands all the grids to VideoDetailPagerAdapter. Each grid's click
 * listener holds that page's own list of face strings, so a tapped position maps to a face on that
 * page.
 */
package com.valrira.megw.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.valrira.megw.R;
import com.valrira.megw.adapter.VideoDetailPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the face panel: pages of faces (the emoticons U+1F600 to U+1F64F), one dot per page
 * with the first page's dot selected. A tapped face goes into the comment box at the cursor.
 */
public class FacePagerHelper {
    private static final int FIRST_FACE = 0x1F600;
    /**
     * 80 faces at 21 per page give four pages: 21, 21, 21 and 17. The Math.min bound trims the
     * last page.
     */
    private static final int FACE_COUNT = 80;
    private static final int COLUMNS = 7;
    private static final int PER_PAGE = COLUMNS * 3;

    public FacePagerHelper(final EditText editText, Context context, ViewPager viewPager, LinearLayout dotsContainer) {
        List<View> pages = new ArrayList<>();
        int dotSize = DensityUtils.dp2px(context, 6);
        int dotMargin = DensityUtils.dp2px(context, 4);
        for (int start = 0; start < FACE_COUNT; start += PER_PAGE) {
            final List<String> faces = new ArrayList<>();
            for (int i = start; i < Math.min(start + PER_PAGE, FACE_COUNT); i++) {
                // These code points lie above U+FFFF, so Character.toChars returns a surrogate
                // pair and each face string is two chars long.
                faces.add(new String(Character.toChars(FIRST_FACE + i)));
            }
            GridView grid = new GridView(context);
            grid.setNumColumns(COLUMNS);
            grid.setAdapter(new ArrayAdapter<>(context, R.layout.item_face, faces));
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // getSelectionStart returns -1 when the box has no selection. Clamping it to 0
                    // inserts at the start instead of failing.
                    int cursor = Math.max(editText.getSelectionStart(), 0);
                    editText.getText().insert(cursor, faces.get(position));
                }
            });
            pages.add(grid);

            View dot = new View(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
            params.setMargins(dotMargin, 0, dotMargin, 0);
            dot.setBackgroundResource(R.drawable.detail_face_dot);
            // Only the first page's dot (start == 0) begins selected.
            dot.setSelected(start == 0);
            dotsContainer.addView(dot, params);
        }
        // The titles array holds one null per page, so the pages have no titles.
        viewPager.setAdapter(new VideoDetailPagerAdapter(pages, new String[pages.size()]));
    }
}
