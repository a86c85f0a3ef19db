/*
 * Base screen for the browser. onCreate attaches this activity to the app-wide component and takes
 * its tab model, then loads web settings, preferences and the app store. onDestroy releases the
 * component and drops the tab model. Activity results go to the current tab before the superclass
 * sees them. Permission results either show a rationale, run a granted callback, or resume a
 * download or URL open whose details were stored as extras on the launch intent.
 */
package com.calnevia.browser;

import android.content.Intent;
import android.os.Bundle;

import com.calnevia.browser.core.impl.settings.IWebSettings;
import com.calnevia.browser.core.impl.tabmodel.TabModel;
import com.calnevia.commonview.base.BaseActivity;

import component.AppComponent;

import download.DownloadHelper;

import navigation.UrlOpenTask;

import preferences.AppPreferences;

import store.AppStore;

import swipeback.SwipeBackHelper;

import tab.BrowserTab;

import theme.ThemeManager;

import util.UrlUtils;

public abstract class BaseBrowserActivity extends BaseActivity {
   /**
    * Set in initTabModel during onCreate and set to null in releaseTabModel during onDestroy.
    */
   public TabModel tabModel;
   public IWebSettings webSettings;
   public AppPreferences appPreferences;
   public AppStore appStore;
   /**
    * Counts permission callbacks for the life of this activity and is not reset in this class, so
    * only the first nine callbacks are acted on.
    */
   public int permissionRetryCount = 0;

   public final void releaseTabModel() {
      AppComponent.getInstance().release();
      this.tabModel = null;
   }

   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      BrowserTab currentTab = this.tabModel.getCurrentTab();
      if (currentTab != null) {
         currentTab.onActivityResult(requestCode, resultCode, data);
      }

      super.onActivityResult(requestCode, resultCode, data);
   }

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.initTabModel(savedInstanceState);
      this.webSettings = AppComponent.getInstance().getWebSettings();
      this.appPreferences = ThemeManager.getInstance().getAppPreferences();
      this.appPreferences.load();
      this.appStore = ThemeManager.getInstance().getAppStore();
   }

   public void onDestroy() {
      super.onDestroy();
      this.releaseTabModel();
   }

   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      // The increment comes first: callbacks one to nine leave the count at 1 to 9 and pass. The
      // tenth makes it 10, so it and every later callback are ignored.
      if (++this.permissionRetryCount < 10) {
         if (!SwipeBackHelper.isAllGranted(grantResults)) {
            // A denied storage request shows the rationale. Code 3 granted calls onGranted. A
            // granted storage request resumes the action carried by the intent.
            if (requestCode == SwipeBackHelper.REQUEST_STORAGE) {
               SwipeBackHelper.showRationale(this, this.appPreferences.isNightMode());
            }

         } else if (requestCode == 3) {
            SwipeBackHelper.onGranted(this);
         } else {
            if (requestCode == SwipeBackHelper.REQUEST_STORAGE) {
               // Resume the download or open action carried by the launch intent.
               try {
                  Intent intent = this.getIntent();
                  int action = intent.getIntExtra("action", -1);
                  String url = intent.getStringExtra("url");
                  // Both resumable actions need a web URL; anything else ends the handling here.
                  if (!UrlUtils.isWebUrl(url)) {
                     return;
                  }

                  String userAgent;
                  String mimeType;
                  String referer;
                  long contentLength;
                  // Action 1 replays a download with the stored request details, and contentLength
                  // falls back to 0 when absent. Action 2 opens the URL. Any other value,
                  // including the -1 default, does nothing.
                  if (action == 1) {
                     userAgent = intent.getStringExtra("userAgent");
                     String contentDisposition = intent.getStringExtra("contentDisposition");
                     mimeType = intent.getStringExtra("mimeType");
                     contentLength = intent.getLongExtra("contentLength", 0L);
                     referer = intent.getStringExtra("referer");
                     String fileName = intent.getStringExtra("fileName");
                     DownloadHelper.startDownload(this, url, userAgent, contentDisposition, mimeType, contentLength, referer, fileName);
                  } else if (action == 2) {
                     UrlOpenTask openTask = new UrlOpenTask(this, url);
                     openTask.run();
                  }
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }

         }
      }
   }

   public final void initTabModel(Bundle savedInstanceState) {
      AppComponent appComponent = AppComponent.getInstance();
      // The tab model is read from the component only after this activity has been attached to it.
      appComponent.attach(this, 0);
      this.tabModel = appComponent.getTabModel();
   }
}
