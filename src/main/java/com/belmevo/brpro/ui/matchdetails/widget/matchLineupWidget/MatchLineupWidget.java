/*
 * A card that presents one lineup block: a title, an icon and a list of lineup lines taken from a
 * MatchLineupWidgetModel. Both constructors run initView, which inflates the layout, applies the
 * themed background and looks up the views. bind then fills those views, so it depends on initView
 * having run.
 */
package com.belmevo.brpro.ui.matchdetails.widget.matchLineupWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belmevo.brpro.R;
import com.belmevo.brpro.data.matchdetails.MatchLineupWidgetModel;
import com.belmevo.brpro.ui.theme.ThemeManager;

public class MatchLineupWidget extends CardView {

    private RecyclerView recyclerView;

    private ImageView icon;

    private TextView title;

    public MatchLineupWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Every view lookup comes after inflation, because the views exist in the card only once the
     * layout is inflated into it.
     */
    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.match_lineup_widget, this);
        setBackgroundResource(ThemeManager.getCardBackgroundAttr(context,false));
        recyclerView = findViewById(R.id.rv_lineup);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setFocusable(false);
        title = (TextView) findViewById(R.id.tv_lineup);
        icon = (ImageView) findViewById(R.id.iv_lineup);
    }

    /**
     * Each call replaces the list adapter with one built over model.getLineList(), and a null line
     * list shows no rows. A null model throws NullPointerException at getTitle before anything
     * changes.
     */
    public void bind(MatchLineupWidgetModel model) {
        title.setText(model.getTitle());
        // getImageResource must return a drawable resource id, since setImageResource loads the
        // image by that id.
        icon.setImageResource(model.getImageResource());
        recyclerView.setAdapter(new LineupAdapter(model.getLineList()));
    }

    public MatchLineupWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
