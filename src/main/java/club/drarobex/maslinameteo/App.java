/*
 * Keeps a static handle to the first Application instance created in the process and sets up Hawk
 * storage when that instance is created. The static helpers use this instance's context to check
 * network state, the package version code and battery saver mode. onCreate must run before any of
 * them, because until then getInstance returns null and getContext would throw.
 */
package club.drarobex.maslinameteo;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;

import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.NoEncryption;

public class App extends Application {

    private static App sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // The null check stores the instance and builds Hawk only once, even if onCreate ran
        // again.
        if(sInstance == null) {
            sInstance = this;
            initializeInstance();
        }
    }

    protected void initializeInstance() {
        // Hawk must be built before any Preferences read or write; values are stored without
        // encryption.
        Hawk.init(getApplicationContext())
                .setEncryption(new NoEncryption())
                .build();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public static synchronized App getInstance() {
        return sInstance;
    }

    public static Context getContext() {
        return getInstance().getApplicationContext();
    }

    public boolean isConnectedToInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connectivity service the method assumes a connection and returns true.
        if (connectivityManager != null) {
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            // No active network, for example in airplane mode, gives false.
            return activeNetwork != null && activeNetwork.isConnected();
        } else {
            return true;
        }
    }

    public static int getAppVersion()  {
        try {
            return getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException ex) {
            // A package that cannot be found gives version 0.
            return 0;
        }
    }

    public static boolean isInPowerSaveMode() {
        LogMM.d("TEST","GetHTTPData start");
        PowerManager powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
        // isPowerSaveMode exists only from API 21 (Lollipop), so older devices, or a missing power
        // service, report false.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && powerManager != null ) {
            if(powerManager.isPowerSaveMode()){
                LogMM.d("TEST","BATTERY SAVE MODE");
                return true;
            }
            else
                return false;
        }
        return false;
    }
}
