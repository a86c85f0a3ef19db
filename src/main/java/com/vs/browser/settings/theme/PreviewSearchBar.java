/*
 * Draws a copy of the browser's search bar for theme previews; the constructors chain to one that
 * inflates its layout into this RelativeLayout and keeps the container, search icon and text, and
 * setTheme switches the icon and text colour.
 */
package com.vs.browser.settings.theme;

import compat.core.content.ColorResources;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pure.lite.browser.R;

public class PreviewSearchBar extends RelativeLayout {
   public View container;
   public ImageButton searchButton;
   public TextView searchText;

   public PreviewSearchBar(Context context) {
      this(context, (AttributeSet)null);
   }

   public PreviewSearchBar(Context context, AttributeSet attributeSet) {
      this(context, attributeSet, 0);
   }

   public PreviewSearchBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
      super(context, attributeSet, defStyleAttr);
      LayoutInflater.from(context).inflate(R.layout.f6, this);
      this.container = this.findViewById(R.id.xx);
      this.searchButton = (ImageButton)this.findViewById(R.id.qa);
      this.searchText = (TextView)this.findViewById(R.id.xt);
   }

   /**
    * Both branches give the container the same background, so only the search icon and the text
    * colour differ between the light look and the other one.
    */
   public void setTheme(boolean isLightTheme) {
      if(isLightTheme) {
         this.container.setBackgroundResource(R.drawable.b3);
         this.searchButton.setImageResource(R.mipmap.b4);
         this.searchText.setTextColor(ColorResources.getColor(this.getContext(), R.color.of));
      } else {
         this.container.setBackgroundResource(R.drawable.b3);
         this.searchButton.setImageResource(R.mipmap.b2);
         this.searchText.setTextColor(ColorResources.getColor(this.getContext(), R.color.a6));
      }

   }
}
