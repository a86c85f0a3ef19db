/*
 * A base activity that attaches itself to the shared ControllerManager in onCreate, keeps the web
 * settings, browser settings and preferences, and detaches in onDestroy. Activity results go to
 * the controller's result handler. For permission results, request code 2 replays the launching
 * intent's download or URL action once, and request code 3 passes a granted write permission on to
 * storage.
 */
package com.vs.browser;

import app.browser.common.util.StringUtils;
import app.browser.main.controller.ControllerManager;
import app.browser.main.controller.impl.intent.ActivityResultHandler;
import app.browser.main.controller.impl.site.UrlActionHandler;
import app.browser.main.controller.impl.ui.Controller;
import app.browser.main.settings.SettingsManager;
import app.browser.main.settings.prefs.Preferences;

import android.content.Intent;
import android.os.Bundle;

import com.vs.browser.core.impl.settings.IWebSettings;
import com.vs.commonview.base.BaseActivity;

public abstract class BaseBrowserActivity extends BaseActivity {

	public app.browser.main.settings.browser.BrowserSettings browserHelper;
	public IWebSettings webSettings;
	public Controller controller;

	public Preferences prefsManager;
	public boolean intentHandled;
	
	
	/**
	 * Attaches this activity with index 0 and keeps the controller; it must run before
	 * onActivityResult, which uses controller.
	 */
	public final void initController(Bundle savedInstanceState) {
		ControllerManager.getInstance().attach(this, 0);
		controller = (Controller) ControllerManager.getInstance().getController();
	}

	public final void releaseController() {
		ControllerManager.getInstance().release();
		this.controller = null;
	}
	
 
 
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        
        // Requires controller to be set, that is between onCreate and onDestroy.
        ActivityResultHandler intentExecutor = controller.getActivityResultHandler();
        if (intentExecutor != null) {
            intentExecutor.handleActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initController(savedInstanceState);
		
		webSettings = ControllerManager.getInstance().getWebSettings();
		browserHelper = SettingsManager.getInstance().getBrowserSettings();
		// The settings are loaded here before getPermissionHint is read in the permission
		// callback.
		browserHelper.load();

		prefsManager = SettingsManager.getInstance().getPreferences();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseController();
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		if ( !app.browser.platform.permission.PermissionUtils.isAllGranted(grantResults)) {
			// When permission is denied, only request 2 shows a tip; request 3 does nothing.
			if (requestCode == 2) {
				app.browser.platform.permission.PermissionUtils.showDeniedTip(this, browserHelper.getPermissionHint());
			}
		} else {
			
			switch (requestCode) {
			case 3:
				app.browser.main.storage.StorageAccess.onWritePermissionGranted(this);
				break;
			case 2:
				if (!intentHandled) {
					
					try {
						// Set before the work, so a thrown exception does not cause a second
						// attempt on a later result.
						intentHandled = true;
						Intent intent = getIntent();
						int action = intent.getIntExtra("action", -1);
						String url = intent.getStringExtra("url");
						if (StringUtils.isNotEmpty(url)) {
							// Action 1 starts a download from the intent extras, with
							// contentLength 0 if absent; action 2 opens the URL. Other values or
							// an empty URL do nothing.
							switch (action) {
							case 1:
								app.browser.main.controller.impl.download.DownloadLauncher.start(this, url, intent
										.getStringExtra("userAgent"), intent.getStringExtra("contentDisposition"), intent.getStringExtra("mimeType"), intent
										.getLongExtra("contentLength", 0L), intent.getStringExtra("referer"), intent.getStringExtra("fileName"));
								break;

							case 2:
								new UrlActionHandler(this, url).handle();
								break;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

			}
		}
	}
	
	
}
