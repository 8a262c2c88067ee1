/*
 * Supplies year rows for a selector, newest first, each showing a localized prefix and the year in
 * a fixed font, size and themed color; the row's tag carries the bare year string.
 */
package com.belmevo.brpro.ui.standings;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.belmevo.brpro.R;
import com.belmevo.brpro.ui.theme.ThemeManager;

import java.util.ArrayList;

public class YearSelectorAdapter extends BaseAdapter {

    private final Context mContext;
    private final ArrayList<String>  mList;
    private final Typeface           mFont;


    public YearSelectorAdapter(Context context, int minYear, int currentYear) {
        this.mContext = context;
        // The font is loaded once here and applied to every row.
        mFont = ResourcesCompat.getFont(context, R.font.rajdhani_medium);
        this.mList = new ArrayList<>();
        // Counts down inclusively, so currentYear Y and minYear Y-2 give "Y", "Y-1", "Y-2"; a
        // minYear above currentYear leaves the list empty.
        for (int n = currentYear; n >= minYear; n--) {
            mList.add("" + n);
        }
    }

    
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the year as a String, not a number.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // reuse views
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.standings_year_selector_list_item, parent, false);
        }

        String yearStr = mList.get(position);
        if (yearStr == null) {
            return null;
        }

        TextView textYear = (TextView) convertView.findViewById(R.id.yearName);
        textYear.setText(mContext.getString(R.string.standings_year_list_prefix) + " " + yearStr);
        // Size, color and font are set on every bind, including reused views.
        textYear.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        textYear.setTextColor(ThemeManager.resolveColor(mContext, R.attr.dialogMessageColor));
        textYear.setTypeface(mFont);
        // The tag holds the year without the prefix.
        convertView.setTag(yearStr);

        return convertView;
    }

}
