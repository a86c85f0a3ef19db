/*
 * Shows a chosen image behind preview copies of the search bar and bottom bar so the user can
 * judge it before applying it. The image URI arrives in the imagePath extra. The check box, or a
 * tap on its label, switches both bars between the light look and the default one and records the
 * choice in lightMode. Confirm hands imagePath and lightMode back to the caller as an OK result,
 * while cancel just closes.
 */
package com.vs.browser.settings.theme;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.base.util.ui.ImageUtils;

import com.vs.commonview.base.BaseSwipeBackActivity;

import pure.lite.browser.R;

public class ThemePreviewActivity extends BaseSwipeBackActivity implements View.OnClickListener {
   public View previewView;
   public PreviewSearchBar searchBar;
   public PreviewBottombar bottomBar;
   public CheckBox lightModeCheckBox;
   public TextView cancelButton;
   public TextView confirmButton;
   public TextView lightModeText;
   /**
    * Starts false, matching the setTheme(false) calls in onCreate; only the check box listener
    * changes it.
    */
   public boolean lightMode;
   public String imagePath;

   @Override
   public int getLayoutId() {
      return R.layout.aw;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.initViews();
      this.setListeners();
      this.loadPreviewImage();
      this.searchBar.setTheme(false);
      this.bottomBar.setTheme(false);
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
   }

   public final void initViews() {
      this.findViewById(R.id.wo);
      this.cancelButton = (TextView)this.findViewById(R.id.wh);
      this.previewView = this.findViewById(R.id.q7);
      this.searchBar = (PreviewSearchBar)this.findViewById(R.id.rf);
      this.bottomBar = (PreviewBottombar)this.findViewById(R.id.cq);
      this.lightModeCheckBox = (CheckBox)this.findViewById(R.id.ef);
      this.lightModeText = (TextView)this.findViewById(R.id.we);
      this.confirmButton = (TextView)this.findViewById(R.id.f4);
   }

   public final void setListeners() {
      this.cancelButton.setOnClickListener(this);
      this.lightModeText.setOnClickListener(this);
      this.confirmButton.setOnClickListener(this);
      this.lightModeCheckBox.setOnCheckedChangeListener(this::onLightModeChanged);
   }

   public final void loadPreviewImage() {
      this.imagePath = this.getIntent().getStringExtra("imagePath");
      // An absent or empty imagePath leaves the preview background as the layout sets it.
      if(!TextUtils.isEmpty(this.imagePath)) {
         Drawable drawable = ImageUtils.loadDrawable(this.context, Uri.parse(this.imagePath));
         this.previewView.setBackground(drawable);
      }

   }

   @Override
   public void onClick(View view) {
      // Cancel skips this branch and falls through to finish with no result set; the label flips
      // the check box, whose listener then updates both bars; confirm sets the result and falls
      // through to finish; any other view is ignored.
      if(view != this.cancelButton) {
         if(view == this.lightModeText) {
            CheckBox checkBox = this.lightModeCheckBox;
            checkBox.setChecked(!checkBox.isChecked());
            return;
         }

         if(view != this.confirmButton) {
            return;
         }

         Intent intent = new Intent();
         intent.putExtra("imagePath", this.imagePath);
         intent.putExtra("lightMode", this.lightMode);
         // -1 is Activity.RESULT_OK; the caller reads imagePath and lightMode from this intent.
         this.setResult(-1, intent);
      }

      this.finish();
   }

   private void onLightModeChanged(CompoundButton checkBox, boolean checked) {
      this.lightMode = checked;
      this.searchBar.setTheme(checked);
      this.bottomBar.setTheme(checked);
   }
}
