/*
 * Holds a station's fixed details and its latest reading (wind speed, direction, gust, maximum,
 * temperature, send time) and turns them into display values. Three comma-separated strings name
 * the wind directions rated green, yellow or red. getFlyability merges them into one map, and
 * getCurrentWindType looks up the sector that the current direction falls in. Send time is parsed
 * from text and rendered in relative form through CustomDateFormat, using the format chosen in
 * Preferences.
 */
package club.drarobex.maslinameteo.model;

import club.drarobex.maslinameteo.Preferences;
import club.drarobex.maslinameteo.view.CustomDateFormat;
import club.drarobex.maslinameteo.view.MeteoWindCircleView;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class StationData {
    private int altitude;
    private float latitude;
    private float longitude;
    private String name;
    private String organization;
    private int station;
    private String link;
    private String sendTime;
    private float windSpeed;
    private float windDirection;
    private float windGust;
    private float windMax;
    private float temperature;
    private String green;
    private String yellow;
    private String red;

    /**
     * Public, mutable flag that is false by default; nothing in this class reads or sets it.
     */
    public boolean isActive = false;

    public StationData() {
    }

    /**
     * Copies only the fixed station details; readings, link, send time and color strings stay zero
     * or null until set.
     */
    public StationData(Station station) {
        this.altitude = station.getAltitude();
        this.latitude = station.getLatitude();
        this.longitude = station.getLongitude();
        this.name = station.getName();
        this.organization = station.getOrganization();
        this.station = station.getStationId();
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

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

    public int getStationId() {
        return station;
    }

    public String getLink() {
        return link;
    }

    public String getSendTime() {
        return sendTime;
    }

    /**
     * Parses sendTime as "yyyy-MM-dd HH:mm:ss" in the device's default time zone. Returns null
     * when sendTime is null, empty or fails to parse.
     */
    public Date getDate(){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;

        if (sendTime != null && !sendTime.isEmpty()) {
            try {
                date = simpleDateFormat.parse(sendTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return date;
    }

    /**
     * Any exception from the formatter is swallowed and yields an empty string.
     */
    public String getTimeAgo() {
        Date date = getDate();
        String timeAgo = "";

        try {
            timeAgo = CustomDateFormat.formatTimestamp(date, Preferences.getCustomTimestampFormat());
        } catch (Exception e) {
        }

        return timeAgo;
    }

    /**
     * Exactly one decimal in the default locale, e.g. 12.34 becomes "12.3", or "12,3" where the
     * decimal separator is a comma.
     */
    public String getWindSpeed() {
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMinimumFractionDigits(1);
        numberFormat.setMaximumFractionDigits(1);
        return numberFormat.format(windSpeed);
    }

    public float getWindDirection() {
        return windDirection;
    }

    public String getWindGust() {
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMinimumFractionDigits(1);
        numberFormat.setMaximumFractionDigits(1);
        return numberFormat.format(windGust);
    }

    public float getWindMax() {
        return windMax;
    }

    /**
     * Rounded to a whole number, e.g. 21.6 gives "22".
     */
    public String getTemperature() {
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMinimumFractionDigits(0);
        numberFormat.setMaximumFractionDigits(0);
        return numberFormat.format(temperature);
    }

    /**
     * Each label covers its angle plus or minus 11.25 degrees, edges inclusive. Labels are tried
     * in declaration order, so an angle on a shared edge goes to the earlier label. Example: 30
     * lies in NNE's 11.25 to 33.75 range. Any angle above 348.75 matches nothing and falls back to
     * N.
     */
    public WindDirectionLabel getLabelFromWindDirection() {
        for (WindDirectionLabel directionLabel : WindDirectionLabel.values()) {
            if (windDirection >= (directionLabel.getWindAngle() - WindDirectionLabel.BUFFER_ANGLE)
                    && windDirection <= (directionLabel.getWindAngle() + WindDirectionLabel.BUFFER_ANGLE)) {
                return directionLabel;
            }
        }

        return WindDirectionLabel.N;
    }

    /**
     * Splits on commas, trims and upper-cases each piece, and keeps pieces that name a
     * WindDirectionLabel. Unknown pieces are logged and skipped; e.g. "n, ne,x" gives [N, NE].
     */
    public ArrayList<WindDirectionLabel> getGreen() {
        ArrayList<WindDirectionLabel> green = new ArrayList<>();

        if (this.green != null && !this.green.isEmpty()) {
            String[] greenList = this.green.split(",");

            for (int i = 0; i < greenList.length; i++) {
                try {
                    WindDirectionLabel newLabel = WindDirectionLabel
                            .valueOf(greenList[i].toUpperCase().trim());
                    green.add(newLabel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return green;
    }

    /**
     * Same parsing as getGreen, applied to the yellow string.
     */
    public ArrayList<WindDirectionLabel> getYellow() {
        ArrayList<WindDirectionLabel> yellow = new ArrayList<>();

        if (this.yellow != null && !this.yellow.isEmpty()) {
            String[] yellowList = this.yellow.split(",");

            for (int i = 0; i < yellowList.length; i++) {
                try {
                    WindDirectionLabel newLabel = WindDirectionLabel
                            .valueOf(yellowList[i].toUpperCase().trim());
                    yellow.add(newLabel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return yellow;
    }

    /**
     * Same parsing as getGreen, applied to the red string.
     */
    public ArrayList<WindDirectionLabel> getRed() {
        ArrayList<WindDirectionLabel> red = new ArrayList<>();

        if (this.red != null && !this.red.isEmpty()) {
            String[] redList = this.red.split(",");

            for (int i = 0; i < redList.length; i++) {
                try {
                    WindDirectionLabel newLabel = WindDirectionLabel
                            .valueOf(redList[i].toUpperCase().trim());
                    red.add(newLabel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return red;
    }

    /**
     * Filled green, then yellow, then red, so a direction listed in several strings keeps the last
     * color: red beats yellow, which beats green. Directions listed in none are absent from the
     * map.
     */
    public HashMap<WindDirectionLabel, MeteoWindCircleView.WindType> getFlyability() {
        HashMap<WindDirectionLabel, MeteoWindCircleView.WindType> flyability = new HashMap<>();

        for (WindDirectionLabel g : getGreen()) {
            flyability.put(g, MeteoWindCircleView.WindType.GREEN);
        }

        for (WindDirectionLabel y : getYellow()) {
            flyability.put(y, MeteoWindCircleView.WindType.YELLOW);
        }

        for (WindDirectionLabel r : getRed()) {
            flyability.put(r, MeteoWindCircleView.WindType.RED);
        }

        return flyability;
    }

    /**
     * Returns the color mapped to the current direction's label. With no such entry, including
     * when all three strings are empty, it returns UNKNOWN.
     */
    public MeteoWindCircleView.WindType getCurrentWindType() {
        for (Map.Entry<WindDirectionLabel, MeteoWindCircleView.WindType> entry : getFlyability().entrySet()) {
            WindDirectionLabel key = entry.getKey();
            MeteoWindCircleView.WindType value = entry.getValue();

            if (key.equals(getLabelFromWindDirection())) {
                return value;
            }
        }

        return MeteoWindCircleView.WindType.UNKNOWN;
    }

    public enum WindDirectionLabel {
        N(0f), NNE(22.5f), NE(45f), ENE(67.5f),
        E(90f), ESE(112.5f), SE(135f), SSE(157.5f),
        S(180f), SSW(202.5f), SW(225f), WSW(247.5f),
        W(270f), WNW(292.5f), NW(315f), NNW(337.5f);

        /**
         * Half of the 22.5 degree spacing between neighbouring labels, so adjacent sectors meet
         * edge to edge.
         */
        public static final float BUFFER_ANGLE = 11.25f;

        private float windAngle;

        WindDirectionLabel(float windAngle) {
            this.windAngle = windAngle;
        }

        public float getWindAngle() {
            return windAngle;
        }

        /**
         * Lower edge of the sector; for N this is negative (-11.25).
         */
        public float getWindAngleFrom() {
            return windAngle - BUFFER_ANGLE;
        }

        public float getWindAngleTo() {
            return windAngle + BUFFER_ANGLE;
        }
    }
}
