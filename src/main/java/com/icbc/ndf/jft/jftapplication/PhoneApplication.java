package com.icbc.ndf.jft.jftapplication;

import android.app.Application;

/**
 * State that every screen shares. The merchant's app need not name this Application: getInstance
 * creates the one instance on first use.
 */
public class PhoneApplication extends Application {

    private static PhoneApplication instance;

    /**
     * The pay method chosen last, reported in the results.
     */
    public String payMethod;

    public static synchronized PhoneApplication getInstance() {
        if (instance == null) {
            instance = new PhoneApplication();
        }
        return instance;
    }
}
