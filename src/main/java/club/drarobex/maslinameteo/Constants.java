/*
 * Holds the single server endpoint URL as a shared constant.
 */
package club.drarobex.maslinameteo;

public class Constants {

    public static final String URL = "http://weather-service.example/androidData.php";

}
