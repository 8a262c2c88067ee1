/*
 * Builds the simulator standings rows for an AdapterView from the adapter's own copy of
 * StandingsItemDTO items. The constructor and setStandings both copy the caller's items into this
 * private list. getView reuses a recycled row when given one and fills in the position, movement
 * arrow, team figures, logo and position colour, then tags the row with its item.
 */
package com.belmevo.brpro.ui.simulator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belmevo.brpro.R;
import com.belmevo.brpro.data.StandingsItemDTO;
import com.belmevo.brpro.managers.data.ChampionshipDataManager;
import com.belmevo.brpro.ui.theme.ThemeManager;
import com.belmevo.brpro.utils.ImageOptionsUtils;

import java.util.ArrayList;
import java.util.List;

public class StandingsAdapter extends BaseAdapter
{
    private Context context;
    /**
     * Never null after construction, because both the constructor and setStandings copy into a
     * list the adapter owns.
     */
    private List<StandingsItemDTO> standingsList;

    //region BaseAdapter Methods
    @Override
    public int getCount()
    {
        return standingsList == null ? 0 : standingsList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return standingsList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The id is the row position, so ids change whenever the order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;

        // A recycled view is reused as is; the lookups below run on every call and every field is
        // rewritten, so nothing from the previous team remains.
        if (view == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.simulator_standings_list_item, parent, false);
        }

        final StandingsItemDTO standings = standingsList.get(position);
        if (standings == null)
        {
            return null;
        }

        TextView teamPosition = (TextView) view.findViewById(R.id.teamPosition);

        TextView teamPositionChange = (TextView) view.findViewById(R.id.teamPositionChange);
        TextView teamName = (TextView) view.findViewById(R.id.teamName);
        TextView teamPoints = (TextView) view.findViewById(R.id.teamPoints);

        TextView teamMatches = (TextView) view.findViewById(R.id.teamMatches);

        TextView teamVictories = (TextView) view.findViewById(R.id.teamVictories);
        TextView teamDraws = (TextView) view.findViewById(R.id.teamDraws);

        TextView teamGoalsScored = (TextView) view.findViewById(R.id.teamGoalsScored);

        TextView teamGoalsDifference = (TextView) view.findViewById(R.id.teamGoalsDifference);

        ImageView teamImage = (ImageView) view.findViewById(R.id.teamImage);
        view.findViewById(R.id.layoutRoot);

        // Positive values show the up arrow and negative values the down arrow, with the magnitude
        // as text: -3 shows the down arrow and "3". Zero hides the label with GONE, so it takes no
        // space.
        if (standings.positionsChanged != 0)
        {
            // UP
            if (standings.positionsChanged > 0)
            {
                teamPositionChange.setCompoundDrawablesWithIntrinsicBounds(R.drawable.v3_simulator_up, 0, 0, 0);
            }

            // DOWN
            else if (standings.positionsChanged < 0)
            {
                teamPositionChange.setCompoundDrawablesWithIntrinsicBounds(R.drawable.v3_simulator_down, 0, 0, 0);
            }
            // Unchanged
            else
            {
                teamPositionChange.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            teamPositionChange.setText("" + Math.abs(standings.positionsChanged));
            teamPositionChange.setVisibility(View.VISIBLE);
        }
        else
        {
            teamPositionChange.setText("");
            teamPositionChange.setVisibility(View.GONE);
        }

        // Numbers are concatenated into strings because setText with a bare int would be read as a
        // string resource id.
        teamPosition.setText("" + standings.position);
        teamName.setText(standings.teamAbbreviation);
        teamPoints.setText("" + standings.points);

        teamMatches.setText("" + standings.matches);
        teamVictories.setText("" + standings.victories);
        teamDraws.setText("" + standings.draws);
        teamGoalsScored.setText("" + standings.goalsScored);
        teamGoalsDifference.setText("" + standings.goalsDifference);

        String teamIndex = ChampionshipDataManager.getTeamLogoUrl(standings.teamKey, false);
        if(ImageOptionsUtils.isContextAlive(context))
        {
            Glide.with(context).load(teamIndex).apply(ImageOptionsUtils.getImmediatePlaceholderOptions(R.drawable.v3_ic_empty_team_logo)).into(teamImage);
        }

        // Cor da posição de acordo com o status do time na tabela

        String colorStatus = standings.statusColor;
        // A statusColor of "1" colours the position blue and "-1" colours it red; any other value,
        // or null, uses the theme's textColor attribute.
        if (colorStatus != null)
        {
            if (colorStatus.equals("1"))
            {
                teamPosition.setTextColor(context.getResources().getColor(R.color.StandingsBlue));
            }
            else if (standings.statusColor.equals("-1"))
            {
                teamPosition.setTextColor(context.getResources().getColor(R.color.StandingsRed));
            }

            // Padrão
            else
            {
                teamPosition.setTextColor(context.getResources().getColor(ThemeManager.resolveAttrResourceId(context, R.attr.textColor)));
            }
        }
        else
        {
            teamPosition.setTextColor(context.getResources().getColor(ThemeManager.resolveAttrResourceId(context, R.attr.textColor)));
        }

        // The row carries its item as a tag, so code holding only the view can reach the data.
        view.setTag(standings);

        return view;
    }
    //endregion

    //region StandingsAdapter Methods
    public StandingsAdapter(Context context, ArrayList standingsList, String userFavoriteTeamIndex)
    {
        // There is no fallback for a null context here, and the inflater lookup in getView needs
        // one.
        this.context = context;

        // Copying the data into a new list
        this.standingsList = standingsList != null ? new ArrayList<>(standingsList) : new ArrayList<>();
    }

    /**
     * Replaces the contents rather than the list object. A null or empty argument leaves an empty
     * table, and because the items are copied, later changes to the caller's list are not seen
     * until the next call.
     */
    public void setStandings(List standingsList)
    {
        if (this.standingsList == null)
            this.standingsList = new ArrayList<>();

        this.standingsList.clear();

        if (standingsList != null
                && !standingsList.isEmpty())
        {
            this.standingsList.addAll(standingsList);
        }

        this.notifyDataSetChanged();
    }
    //endregion
}
