/*
 * Screen for choosing a favourite team from the list held by AppConfigManager. onCreate loads and
 * sorts the teams, and every display then goes through showTeams, which groups a team list by
 * first letter into header and team rows for FavoriteTeamAdapter. The unfiltered list also gets a
 * leading "no team" row. Each change to the search box re-filters the full list with an accent-
 * and case-insensitive substring match. Tapping a row saves that team's key through
 * FavoriteTeamManager, or clears it for the "no team" row, then closes the screen.
 */
package com.belmevo.brpro.ui.main;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowInsetsController;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belmevo.brpro.R;
import com.belmevo.brpro.data.config.FavoriteTeamConfigDTO;
import com.belmevo.brpro.managers.data.AppConfigManager;
import com.belmevo.brpro.managers.data.FavoriteTeamManager;
import com.belmevo.brpro.ui.base.GenericCompatActivity;
import com.belmevo.brpro.ui.theme.AppTheme;
import com.belmevo.brpro.ui.theme.ThemePreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Activity de seleção de time favorito
public class FavoriteTeamSelectionActivity extends GenericCompatActivity
        implements FavoriteTeamAdapter.TeamClickListener {

    private RecyclerView recyclerView;
    private EditText searchEditText;
    private ImageView clearSearchButton;
    private ImageView backButton;
    private View emptyView;

    private FavoriteTeamAdapter adapter;
    /**
     * Sorted by name in loadTeams; each search filters this full list, never a previous result.
     */
    private List<FavoriteTeamConfigDTO> allTeams;
    /**
     * Holds an empty string rather than null when no favourite is saved.
     */
    private String currentFavoriteTeamKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate applies the saved theme before the layout is inflated.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_team_selection);

        applyStatusBarStyle();
        // bindViews must run before the setup methods that use the views, and loadTeams before
        // setupRecyclerView, whose first showTeams call reads allTeams and the adapter.
        bindViews();
        loadTeams();
        setupRecyclerView();
        setupSearch();
        setupBackButton();
    }

    private void bindViews() {
        recyclerView = findViewById(R.id.teamsRecyclerView);
        searchEditText = findViewById(R.id.searchEditText);
        clearSearchButton = findViewById(R.id.clearSearchButton);
        backButton = findViewById(R.id.backButton);
        emptyView = findViewById(R.id.emptyView);
    }

    private void loadTeams() {
        // Carrega o time favorito atual
        currentFavoriteTeamKey = FavoriteTeamManager.getCurrentFavoriteTeam();
        if (currentFavoriteTeamKey == null) {
            currentFavoriteTeamKey = "";
        }

        // Carrega a lista de times
        allTeams = AppConfigManager.getInstance().getFavoriteTeamKeys();
        if (allTeams == null) {
            allTeams = new ArrayList<>();
        }

        // Ordena por nome para agrupar por letra
        Collections.sort(allTeams, new Comparator<FavoriteTeamConfigDTO>() {
            @Override
            public int compare(FavoriteTeamConfigDTO t1, FavoriteTeamConfigDTO t2) {
                // Null teams, then teams with null names, sort after all named teams; names
                // compare case-insensitively by character code, so an accented initial such as "Á"
                // sorts after "Z".
                if (t1 == null && t2 == null) return 0;
                if (t1 == null) return 1;
                if (t2 == null) return -1;
                if (t1.name == null && t2.name == null) return 0;
                if (t1.name == null) return 1;
                if (t2.name == null) return -1;
                return t1.name.compareToIgnoreCase(t2.name);
            }
        });
    }

    /**
     * NFD splits each accented letter into its base letter plus combining marks, and the regex
     * removes those marks, so "São" becomes "Sao"; null becomes an empty string.
     */
    private String stripAccents(String text) {
        if (text == null) return "";
        String normalized = java.text.Normalizer.normalize(text, java.text.Normalizer.Form.NFD);
        return normalized.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }

    private void setupRecyclerView() {
        // Usa LinearLayoutManager para exibir os times com headers
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Adapter com callback para seleção
        adapter = new FavoriteTeamAdapter(this, currentFavoriteTeamKey, this);

        recyclerView.setAdapter(adapter);

        // Mostra todos os times agrupados com a opção "sem time" como primeiro item
        showTeams(allTeams, false);
    }

    private void setupSearch() {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every text change, including the one made by the clear button.
                filterTeams(s.toString());
                updateClearButtonVisibility(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        clearSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing passes through onTextChanged, which restores the full list and hides
                // this button.
                searchEditText.setText("");
            }
        });

        // Inicialmente, não mostra o botão de limpar
        updateClearButtonVisibility("");
    }

    private void updateClearButtonVisibility(String text) {
        if (text != null && !text.isEmpty()) {
            clearSearchButton.setVisibility(View.VISIBLE);
        } else {
            clearSearchButton.setVisibility(View.GONE);
        }
    }

    private void setupBackButton() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * A blank or whitespace-only query restores the full list. Otherwise the query and each name
     * are lowercased and stripped of accents before the substring check, so "sao" matches "São
     * Paulo"; teams with a null name never match.
     */
    private void filterTeams(String query) {
        if (query == null || query.trim().isEmpty()) {
            // Mostra todos os times agrupados (com a opção "sem time" como padrão)
            showTeams(allTeams, false);
        } else {
            // Filtra os times
            String normalizedQuery = stripAccents(query.toLowerCase().trim());
            ArrayList<FavoriteTeamConfigDTO> filtered = new ArrayList<>();

            for (FavoriteTeamConfigDTO team : allTeams) {
                if (team != null && team.name != null) {
                    String normalizedName = stripAccents(team.name.toLowerCase());
                    if (normalizedName.contains(normalizedQuery)) {
                        filtered.add(team);
                    }
                }
            }

            // Filtered results leave out the "no team" row.
            showTeams(filtered, true);
        }
    }

    // Agrupa times por letra com headers
    private Map<String, List<FavoriteTeamConfigDTO>> groupTeamsByLetter(List<FavoriteTeamConfigDTO> teams) {
        // LinkedHashMap keeps letters in the order their first team appears; because the list is
        // sorted, plain letters come out in alphabetical order.
        Map<String, List<FavoriteTeamConfigDTO>> grouped = new LinkedHashMap<>();

        for (FavoriteTeamConfigDTO team : teams) {
            // Teams with a null or empty name get no row at all.
            if (team == null || team.name == null || team.name.isEmpty()) continue;

            // Pega a primeira letra e remove acentos
            String firstLetter = team.name.substring(0, 1).toUpperCase();
            // Example: "Ávila" gives "Á" and then "A" after stripping, so it joins the "A" group;
            // since accented names sort after "Z", it is appended to the end of any existing "A"
            // group.
            firstLetter = stripAccents(firstLetter).toUpperCase();

            // Se não for uma letra, vai para "#"
            if (!firstLetter.matches("[A-Z]")) {
                // Digits, symbols and any letter still outside A–Z after stripping all go under
                // "#".
                firstLetter = "#";
            }

            if (!grouped.containsKey(firstLetter)) {
                grouped.put(firstLetter, new ArrayList<>());
            }
            grouped.get(firstLetter).add(team);
        }

        return grouped;
    }

    private void showTeams(List<FavoriteTeamConfigDTO> teams, boolean isFiltered) {
        // Agrupa os times com headers
        Map<String, List<FavoriteTeamConfigDTO>> groupedTeams = groupTeamsByLetter(teams);

        // Cria lista de items para o adapter
        List<FavoriteTeamAdapter.FavoriteTeamItem> items = new ArrayList<>();

        // Adiciona "Nenhum Time Favorito" como primeiro item SOMENTE se NÃO estiver filtrando
        if (!isFiltered) {
            // This placeholder row has a null key, which onTeamClick treats as clearing the
            // favourite.
            FavoriteTeamConfigDTO noTeamItem = new FavoriteTeamConfigDTO();
            noTeamItem.key = null;
            noTeamItem.name = getString(R.string.no_team_dialog_option);
            // Type 1 marks a team row and type 0 a header row, as in the loop below.
            items.add(new FavoriteTeamAdapter.FavoriteTeamItem(
                    1, noTeamItem, null));
        }

        // Adiciona headers e times de cada letra
        for (Map.Entry<String, List<FavoriteTeamConfigDTO>> entry : groupedTeams.entrySet()) {
            String letter = entry.getKey();
            List<FavoriteTeamConfigDTO> letterTeams = entry.getValue();

            // Adiciona header (letra)
            items.add(new FavoriteTeamAdapter.FavoriteTeamItem(
                    0, null, letter));

            // Adiciona os times dessa letra
            for (FavoriteTeamConfigDTO team : letterTeams) {
                items.add(new FavoriteTeamAdapter.FavoriteTeamItem(
                        1, team, null));
            }
        }


        // Mostra estado vazio se necessário
        if (isFiltered && teams.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        // Replaces the adapter's whole list on each call.
        adapter.setItems(items);
    }

    private void applyStatusBarStyle() {
        AppTheme currentTheme = ThemePreferences.getSavedTheme();

        // Only the Classic theme switches the status bar to dark icons; other themes leave the bar
        // as the window set it.
        if (currentTheme == AppTheme.Classic) {
            // Ícones escuros na barra de status no tema clássico
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowInsetsController controller = getWindow().getInsetsController();
                if (controller != null) {
                    controller.setSystemBarsAppearance(
                            WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                            WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
                }
            } else {
                View decorView = getWindow().getDecorView();
                int flags = decorView.getSystemUiVisibility();
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                decorView.setSystemUiVisibility(flags);
            }
        }
    }

    @Override
    public void onTeamClick(FavoriteTeamConfigDTO team) {
        // A null team or null key, as from the "no team" row, clears the favourite; in every case
        // the screen then closes.
        if (team != null && team.key != null) {
            FavoriteTeamManager.setFavoriteTeam(team.key);
        } else {
            FavoriteTeamManager.setFavoriteTeam(null);
        }
        finish();
    }
}
