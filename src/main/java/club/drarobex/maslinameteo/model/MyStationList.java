/*
 * Merges a newly obtained station list with the one saved in Preferences and records which
 * stations appeared and disappeared, so the differences can be shown and the merged list saved.
 * The constructor reads the saved list once. copyOldStatus then carries checked flags and saved
 * order over and fills the added and removed lists that isThereChange, getAddedStations and
 * getRemovedStations read. saveList writes whatever myStationList refers to, which is the merged
 * list only after copyOldStatus has run.
 */
package club.drarobex.maslinameteo.model;

import club.drarobex.maslinameteo.Preferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyStationList {
    private List<Station> myStationList;
    private List<Station> oldStationList;
    private List<Station> addedStations = new ArrayList<>();
    private List<Station> removedStations = new ArrayList<>();

    public MyStationList(List<Station> myStationList) {
        this.myStationList = myStationList;
        this.oldStationList = Preferences.getStationList();
    }

    public List<Station> getMyStationList() {
        return myStationList;
    }

    /**
     * Country in descending, case-insensitive order (see StationCountryComparator).
     */
    public void sortListByCountry() {
        Collections.sort(myStationList, new StationCountryComparator());
    }

    /**
     * Country (descending) first, then name ascending to break ties.
     */
    public void sortListByNameAndCountry() {
        Collections.sort(myStationList, new StationChainComparator(new StationCountryComparator(), new StationNameComparator()));
    }

    /**
     * Matches stations by id. Each new station found in the saved list takes its isChecked value
     * and replaces that entry in place, which keeps the saved order. A station not found is
     * inserted at the front and recorded as added. Saved entries with no matching id are then
     * dropped and recorded as removed. Example: saved [A,B] and new [B,C] give [C,B], with C added
     * and A removed. If the saved list is empty, nothing is merged or recorded.
     */
    public void copyOldStatus() {
        // A copy of the saved list, so isThereChange still sees what was saved.
        List<Station> oldStationList = new ArrayList<>(this.oldStationList);

        if (!this.oldStationList.isEmpty()) {
            for (Station myStation : myStationList) {
                boolean add = true;

                for (Station stationOld : oldStationList) {
                    if (stationOld.getStationId() == myStation.getStationId()) {
                        myStation.isChecked = stationOld.isChecked;
                        oldStationList.set(oldStationList.indexOf(stationOld), myStation);
                        add = false;
                    }
                }

                if (add) {
                    oldStationList.add(0, myStation);
                    addedStations.add(myStation);
                }
            }

            for (int i = 0; i < oldStationList.size(); i++) {
                boolean remove = true;
                Station oldStation = oldStationList.get(i);

                for (Station myStation : myStationList) {
                    if (oldStation.getStationId() == myStation.getStationId()) {
                        remove = false;
                    }
                }

                if (remove) {
                    oldStationList.remove(i);
                    removedStations.add(oldStation);
                    // stay on the same index, the next element has shifted into it
                    i--;
                }
            }

            // From here myStationList is the merged copy, not the list given to the constructor.
            this.myStationList = oldStationList;
        }
    }

    /**
     * False before copyOldStatus runs, because both difference lists start empty.
     */
    public boolean isThereChange() {
        return !oldStationList.isEmpty() && (!addedStations.isEmpty() || !removedStations.isEmpty());
    }

    /**
     * One line per added station: the name, then " - organization" only when the organization is
     * non-empty. Returns an empty string when none were added.
     */
    public String getAddedStations() {
        StringBuilder addedStationsList = new StringBuilder();

        for (Station station : addedStations) {
            addedStationsList
                    .append(station.getName())
                    .append(!station.getOrganization().isEmpty() ? " - " : "")
                    .append(station.getOrganization())
                    .append("\n");
        }

        return addedStationsList.toString();
    }

    /**
     * Same line format as getAddedStations, for the removed stations.
     */
    public String getRemovedStations() {
        StringBuilder removedStationsList = new StringBuilder();

        for (Station station : removedStations) {
            removedStationsList
                    .append(station.getName())
                    .append(!station.getOrganization().isEmpty() ? " - " : "")
                    .append(station.getOrganization())
                    .append("\n");
        }

        return removedStationsList.toString();
    }

    public void saveList () {
        Preferences.putStationList(myStationList);
    }
}
