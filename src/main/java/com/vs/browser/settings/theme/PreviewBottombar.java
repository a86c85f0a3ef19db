/*
 * Draws a copy of the browser's bottom bar for theme previews. All three constructors lead to the
 * last one, which inflates the bar's layout into this horizontal LinearLayout and keeps its
 * buttons and tab counter. setTheme then swaps every icon and the counter background between two
 * resource sets.
 */
package com.vs.browser.settings.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import pure.lite.browser.R;

public class PreviewBottombar extends LinearLayout {
   public ImageButton backButton;
   public ImageButton forwardButton;
   public ImageButton tabsButton;
   public ImageButton menuButton;
   public TextView tabCountView;

   public PreviewBottombar(Context context) {
      this(context, (AttributeSet)null);
   }

   public PreviewBottombar(Context context, AttributeSet attributeSet) {
      this(context, attributeSet, 0);
   }

   public PreviewBottombar(Context context, AttributeSet attributeSet, int defStyleAttr) {
      super(context, attributeSet, defStyleAttr);
      this.setOrientation(HORIZONTAL);
      // Inflating with this as the root adds the layout's children directly to this view, so
      // initViews can find them right after.
      LayoutInflater.from(context).inflate(R.layout.f5, this);
      this.initViews();
   }

   public final void initViews() {
      this.backButton = (ImageButton)findViewById(R.id.nn);
      this.forwardButton = (ImageButton)findViewById(R.id.no);
      this.tabsButton = (ImageButton)findViewById(R.id.nq);
      this.menuButton = (ImageButton)findViewById(R.id.np);
      this.findViewById(R.id.nr);
      this.tabCountView = (TextView)findViewById(R.id.ns);
   }

   /**
    * Light-theme icons come from mipmap resources and the other set from drawable resources; the
    * tab counter changes only its background, never its text.
    */
   public void setTheme(boolean isLightTheme) {
      int resId;
      if(isLightTheme) {
         this.backButton.setImageResource(R.mipmap.df);
         this.forwardButton.setImageResource(R.mipmap.dl);
         this.tabsButton.setImageResource(R.mipmap.dt);
         this.menuButton.setImageResource(R.mipmap.dp);
         resId = R.mipmap.d_;
         this.tabCountView.setBackgroundResource(resId);
      } else {
         this.backButton.setImageResource(R.drawable.dr);
         this.forwardButton.setImageResource(R.drawable.dt);
         this.tabsButton.setImageResource(R.drawable.dx);
         this.menuButton.setImageResource(R.drawable.dv);
         resId = R.drawable.dz;
         this.tabCountView.setBackgroundResource(resId);
      }

   }
}
