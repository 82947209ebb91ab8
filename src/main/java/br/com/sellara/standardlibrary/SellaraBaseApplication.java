/*
 * Application entry point that prepares shared services once per process: onCreate creates the
 * public folder, records the Google Play services status, builds the analytics object and then the
 * ads controller, which other code reaches through the getters. The order matters because both
 * analytics and the ads controller take their availability and debug flags from fields that are
 * read during onCreate.
 */
package br.com.sellara.standardlibrary;

import android.app.Application;

import br.com.sellara.standardlibrary.controllers.AdsRevenueController;
import br.com.sellara.standardlibrary.models.analytics.Analytics;
import br.com.sellara.standardlibrary.models.analytics.GoogleAnalytics.BaseGoogleAnalyticsEvents;
import br.com.sellara.standardlibrary.models.analytics.GoogleAnalytics.GoogleAnalytics;
import br.com.sellara.standardlibrary.util.FileUtil;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.File;

public class SellaraBaseApplication extends Application {

    private AdsRevenueController adsRevenueController;

    /**
     * Defaults to true, so unless initializeBuildConfigDebug runs before onCreate reads it,
     * analytics and ads are built in debug mode; a later change does not reach the objects already
     * created.
     */
    private boolean buildConfigDebug = true;

    protected Analytics analytics;

    /**
     * Stays -1 until onCreate stores the Play services result; only ConnectionResult.SUCCESS is
     * treated as available wherever this code is compared.
     */
    private int googleServicesAvailableCode = -1;

    @Override
    public void onCreate() {
        super.onCreate();

        // cria a pasta pública do app caso não exista
        File appSDCardPublicFolder = new File(FileUtil.getAppPublicFolderPath());
        appSDCardPublicFolder.mkdirs();

        // verifica se os serviços do Google estão disponíveis
        googleServicesAvailableCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // inicializa o Google Analytics
        initializeAnalytics();

        // inicializa os serviços que envolvem o lucro do app e
        // inicializa o controlador reponsável por todos esses serviço de lucro
        adsRevenueController = new AdsRevenueController(this, googleServicesAvailableCode == ConnectionResult.SUCCESS, isBuildConfigDebug());
    }

    public AdsRevenueController getAdsRevenueController() {
        return adsRevenueController;
    }

    protected void initializeAnalytics() {
        // The debug flag picks the debug property key; apart from the key, both branches pass the
        // same arguments.
        if (isBuildConfigDebug()) {
            analytics = new GoogleAnalytics(
                    this,
                    getString(R.string.GA_property_key_debug),
                    googleServicesAvailableCode == ConnectionResult.SUCCESS,
                    isBuildConfigDebug()
            );
        } else {
            analytics = new GoogleAnalytics(
                    this,
                    getString(R.string.GA_property_key),
                    googleServicesAvailableCode == ConnectionResult.SUCCESS,
                    isBuildConfigDebug()
            );
        }

        // instancia o conjunto de eventos no Google Analytics
        analytics.setBaseAnalyticsEvents(new BaseGoogleAnalyticsEvents());
    }

    public Analytics getAnalytics() {
        return analytics;
    }

    public int getGoogleServicesAvailableCode() {
        return googleServicesAvailableCode;
    }

    public void initializeBuildConfigDebug(boolean buildConfigDebug) {
        this.buildConfigDebug = buildConfigDebug;
    }

    public boolean isBuildConfigDebug() {
        return buildConfigDebug;
    }

}
