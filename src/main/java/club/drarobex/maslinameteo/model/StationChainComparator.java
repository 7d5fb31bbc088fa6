/*
 * Combines several station comparators into one that consults them in the given order and returns
 * the first nonzero result, so later comparators only break ties left by earlier ones.
 */
package club.drarobex.maslinameteo.model;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class StationChainComparator implements Comparator<Station> {
    private List<Comparator<Station>> listComparators;

    @SafeVarargs
    public StationChainComparator(Comparator<Station>... comparators) {
        this.listComparators = Arrays.asList(comparators);
    }

    @Override
    public int compare(Station station1, Station station2) {
        for (Comparator<Station> comparator : listComparators) {
            int result = comparator.compare(station1, station2);
            if (result != 0) {
                return result;
            }
        }
        // Reached only when every comparator, or none at all, reports equality.
        return 0;
    }
}
