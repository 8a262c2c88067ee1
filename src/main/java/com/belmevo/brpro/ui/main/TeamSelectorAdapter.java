/*
 * Feeds a list widget with one championship's teams. The teams are read from
 * ChampionshipDataManager at construction and sorted by name, ignoring case. An extra entry keyed
 * ALL_TEAM_KEY_OPTION is placed in front of them. Its label is either the given text or a default
 * string followed by the championship's abbreviated name. getView reuses or inflates a row, shows
 * the team name and logo, and sets the row's tag to the team key.
 */
package com.belmevo.brpro.ui.main;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.belmevo.brpro.R;
import com.belmevo.brpro.data.TeamDTO;
import com.belmevo.brpro.managers.data.AppConfigManager;
import com.belmevo.brpro.managers.data.ChampionshipDataManager;
import com.belmevo.brpro.utils.ImageOptionsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TeamSelectorAdapter extends BaseAdapter {

    private List<TeamDTO> teamsList;
    private Context context;
    private Typeface font;
    private String championshipKey;

    public TeamSelectorAdapter(Context context, String championshipKey, String allTeamsOptionLabel) {
        this.context = context;
        teamsList = null;
        this.championshipKey = championshipKey;

        font = ResourcesCompat.getFont(context, R.font.rajdhani_medium);

        // A null result is replaced by an empty list further down, so the adapter still shows the
        // all-teams entry.
        teamsList = ChampionshipDataManager.getTeams(championshipKey);

        // Ordenar pelo nome do time
        if (teamsList != null && teamsList.size() > 1) {
            Collections.sort(teamsList, new Comparator<TeamDTO>() {
                @Override
                public int compare(TeamDTO team1, TeamDTO team2) {
                    // Evitar NullPointerException
                    if (team1 == null || team1.name == null) {
                        // Entries with a null team or null name sort before named ones, and two
                        // such entries compare equal. Example: [null-name, "Bahia", "athletico"]
                        // becomes [null-name, "athletico", "Bahia"], since case is ignored.
                        return (team2 == null || team2.name == null) ? 0 : -1;
                    }
                    else if (team2 == null || team2.name == null) {
                        return 1;
                    }
                    else {
                        return (team1.name.compareToIgnoreCase(team2.name));
                    }
                }
            });
        }

        // ### Adicionar na primeira posição, a opção "Todos os times"

        String champName = AppConfigManager.getInstance().getAbbvName(championshipKey);

        TeamDTO allTeams = new TeamDTO();
        allTeams.key = ChampionshipDataManager.ALL_TEAM_KEY_OPTION;

        // A null or empty label falls back to the default string, one space, and the abbreviated
        // championship name.
        if (allTeamsOptionLabel == null || allTeamsOptionLabel.isEmpty()) {
            // Adiciona o nome do campeonato
            allTeams.name = context.getString(R.string.all_teams_dialog_option) + " " + champName;
        } else {
            allTeams.name = allTeamsOptionLabel;
        }

        if (teamsList == null) {
            teamsList = new ArrayList<>();
        }
        // The entry is inserted after sorting, so it stays first whatever its name, and getCount
        // is always at least 1.
        teamsList.add(0, allTeams);
    }

    @Override
    public int getCount() {
        return teamsList.size();
    }

    @Override
    public Object getItem(int position) {
        return teamsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids move whenever entries shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflate com o layout da lista
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.team_selector_list_item, parent, false);
        }

        TeamDTO currentTeam = teamsList.get(position);

        if (currentTeam == null) return null;

        TextView textViewTeam = convertView.findViewById(R.id.teamName);
        ImageView imageViewTeam = convertView.findViewById(R.id.teamImage);

        String imageUrl = null;

        textViewTeam.setText(currentTeam.name);
        textViewTeam.setTypeface(font);

        // Definir a cor do texto
        textViewTeam.setTextColor(com.belmevo.brpro.ui.theme.ThemeManager.resolveColor(context, R.attr.dialogMessageColor));

        // The all-teams row asks for a logo with a null key and the flag set to true. Other rows
        // ask by their own key with the flag set to false.
        if (currentTeam.key.equals(ChampionshipDataManager.ALL_TEAM_KEY_OPTION)) {
            // Primeira opção. Todos os times
            imageUrl = ChampionshipDataManager.getTeamLogoUrl(null, true);
            if (ImageOptionsUtils.isContextAlive(context)) {
                Glide.with(context).load(imageUrl)
                        .apply(ImageOptionsUtils.getImmediatePlaceholderOptions(R.drawable.v3_ic_empty_team_logo))
                        .into(imageViewTeam);
            }

        } else {
            // Demais Times

            // Carregar a imagem do time via URL
            imageUrl = ChampionshipDataManager.getTeamLogoUrl(currentTeam.key, false);

            if (ImageOptionsUtils.isContextAlive(context)) {
                Glide.with(context).load(imageUrl)
                        .apply(ImageOptionsUtils.getImmediatePlaceholderOptions(R.drawable.v3_ic_empty_team_logo))
                        .into(imageViewTeam);
            }
        }

        // Salva a key do time como tag do layout da row
        convertView.setTag(currentTeam.key);

        // The tag is set on every bind because recycled rows would otherwise keep the key of the
        // team they showed before.
        return convertView;
    }
}
