/*
 * Application subclass that sets up the app's singletons in a fixed order at process start, then
 * loads stored data, applies the saved theme mode and logs how long this took in milliseconds.
 * SettingsManager is set up before ControllerManager and before applyThemeMode, which reads it.
 */
package com.vs.browser;

import OooO0O0.OooO0O0.OooOOOo.OooO0OO_2;

import app.browser.main.modules.AppModule;
import app.browser.main.settings.SettingsManager;
import app.browser.common.data.BaseModule;
import app.browser.common.log.Logger;
import app.browser.common.util.AppUtils;
import app.browser.common.util.AppInfo;

import androidx.multidex.MultiDexApplication;

public class PureApplication extends MultiDexApplication {
	
	@Override
	public void onCreate() {
		super.onCreate();
		long timer = System.currentTimeMillis();
		Logger.init();
		
		app.browser.main.lifecycle.AppLifecycle.getInstance().register(this);

		BaseModule.init(getApplicationContext());
		
		AppModule.getInstance().init(getApplicationContext());

		SettingsManager.init(this);
		app.browser.main.controller.ControllerManager.init(this, 0);
		AppUtils.init(this);
		app.browser.main.home.sites.SiteInitializer.init(this);
		AppInfo.getInstance().init(this);
		
		app.browser.main.controller.impl.data.store.DataStore.getInstance().load();
		applyThemeMode();
		Logger.log("app init time=%d", (System.currentTimeMillis() - timer));
	}

	public final void applyThemeMode() {
		// Modes 1 and 2 are passed on to OooO0OO_2.Oooo000; any other value leaves the theme
		// untouched.
		int mode = SettingsManager.getInstance().getBrowserSettings().getThemeMode();
		switch (mode) {
		case 1:
			OooO0OO_2.Oooo000(1);
			break;
		case 2:
			OooO0OO_2.Oooo000(2);
			break;
		}
	}
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}


}
