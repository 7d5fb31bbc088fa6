/*
 * Orders stations by country name, ignoring case, in reverse alphabetical order, because station2
 * is compared against station1.
 */
package club.drarobex.maslinameteo.model;

import java.util.Comparator;

public class StationCountryComparator implements Comparator<Station> {
    @Override
    public int compare(Station station1, Station station2) {
        return station2.getCountry().compareToIgnoreCase(station1.getCountry());
    }
}
