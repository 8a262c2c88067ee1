/*
 * Holds, in one static field shared across the process, which main section is current. It starts
 * as FragmentMatches until setCurrentFragment replaces it.
 */
package analytics;

public abstract class CurrentFragment {

    public enum FragmentType {
        FragmentNews, FragmentMatches, FragmentStandings, FragmentTopScorers, FragmentSettings, FragmentChampions, FragmentSimulator, FragmentOffers
    }

    private static FragmentType currentFragmentType = FragmentType.FragmentMatches;

    public static FragmentType getCurrentFragment()
    {
        return currentFragmentType;
    }

    public static void setCurrentFragment(FragmentType currentFragmentTypeParam)
    {
        currentFragmentType = currentFragmentTypeParam;
    }
}
