package club.drarobex.maslinameteo.model;

/**
 * One station of the server's station list, as Gson parses it; Hawk stores it with the user's
 * choice in isChecked.
 */
public class Station {
    private int altitude;
    private float latitude;
    private float longitude;
    private String name;
    private String organization;
    private String country;
    /**
     * Gson fills this from the JSON key "station"; getStationId returns it.
     */
    private int station;

    /**
     * Parsed stations start unticked, since the server's JSON has no such key; only the saved list
     * carries the user's ticks.
     */
    public boolean isChecked = false;

    public int getAltitude() {
        return altitude;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getOrganization() {
        return organization;
    }

    public String getCountry() {
        return country;
    }

    public int getStationId() {
        return station;
    }
}
