package com.belmevo.brpro.ui.matches;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belmevo.brpro.R;

/**
 * ViewHolder for section headers in matches list.
 */
@Keep
public class MatchesSectionViewHolder extends RecyclerView.ViewHolder {

    private TextView titleTextView;

    public MatchesSectionViewHolder(@NonNull View itemView) {
        super(itemView);
        // This is null if the inflated layout has no R.id.title, and bind then does nothing.
        titleTextView = itemView.findViewById(R.id.title);
    }

    /**
     * Binds a section title to this ViewHolder.
     *
     * @param sectionTitle The title to display for this section
     */
    public void bind(String sectionTitle) {
        // A null title leaves the earlier text in place on a recycled holder.
        if (titleTextView != null && sectionTitle != null) {
            titleTextView.setText(sectionTitle);
        }
    }
}
