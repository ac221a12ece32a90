package com.talnonia.toolbox;

import android.app.Application;

import com.talnonia.toolbox.utils.UtilDao;

/**
 * Holds the one UtilDao that the ledger screens share.
 */
public class MyApplication extends Application {
    private UtilDao dao;

    @Override
    public void onCreate() {
        super.onCreate();
        dao = new UtilDao(this);
    }

    public UtilDao getDao() {
        return dao;
    }
}
