/*
 * Orders stations by name, ignoring case, in ascending order; MyStationList uses it to break ties
 * between countries.
 */
package club.drarobex.maslinameteo.model;

import java.util.Comparator;

public class StationNameComparator implements Comparator<Station> {
    @Override
    public int compare(Station station1, Station station2) {
        return station1.getName().compareToIgnoreCase(station2.getName());
    }
}
