/*
 * Shows the media resources collected in a store as a list under a clickable title bar, and lets
 * the user play or download each one. The view inflates its layout into itself, then wires the
 * toolbar and a RecyclerView whose ResourceAdapter binds each ResourceItem to a row with a title,
 * a formatted size and an icon or thumbnail. Row taps and play icon taps go to the player
 * launcher. Download icon taps hand the resource's URL, download details and the current user
 * agent to the download helper, and toolbar taps go to a listener set by the owner. loadData must
 * be called to fill the list, and day or night styling comes from the two-argument constructor and
 * applyNightMode.
 */
package com.calnevia.browser.core.impl.view;

import videocover.VideoCover;
import utils.FileSizeUtils;
import image.ImageLoader;
import lib.browser.core.media.player.PlayerLauncher;
import component.AppComponent;
import lib.browser.core.module.Colors;
import lib.browser.core.module.Drawables;
import lib.browser.core.module.Ids;
import lib.browser.core.module.Layouts;
import lib.browser.core.module.Mipmaps;
import lib.browser.core.module.Strings;
import download.DownloadHelper;
import resource.ResourceItem;
import lib.browser.core.module.component.resource.media.MediaResourceStore;
import lib.browser.core.module.component.resource.media.MediaTypeHelper;
import compat.ColorUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnevia.commonview.recyclerview.FixedLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class KResourceView extends LinearLayout {
    public View toolbar;
    public TextView titleView;
    public RecyclerView recyclerView;
    public ResourceAdapter adapter;
    /**
     * Current theme flag; applyNightMode compares against it and restyles only on change, so it
     * must match what is on screen.
     */
    public boolean nightMode;
    /**
     * Day and night title colors are read only in the (Context, boolean) constructor; with the XML
     * constructors both stay 0.
     */
    public int textColorDay;
    public int textColorNight;
    public OnToolbarClickListener callback;

    public KResourceView(Context context, AttributeSet xmlAttrs) {
        this(context, xmlAttrs, 0);
    }

    public KResourceView(Context context, AttributeSet xmlAttrs, int styleAttr) {
        super(context, xmlAttrs, styleAttr);
        setOrientation(VERTICAL);
        // Inflating with this as root attaches the layout's children here, and that must happen
        // before initToolbar and initRecyclerView look them up by id.
        LayoutInflater.from(context).inflate(Layouts.view_resource_list,this);
        initToolbar();
        initRecyclerView();
    }

    public KResourceView(Context context,boolean nightMode){
        this(context,null);
        // Set after the chained constructor has already built the toolbar and the list, which the
        // styling below needs.
        this.nightMode = nightMode;
        textColorDay = ColorUtils.getColor(context, Colors.default_text_color);
        textColorNight = ColorUtils.getColor(context, Colors.default_text_color_night);
        // The activated state mirrors night mode for any state-based resources on the title.
        titleView.setActivated(nightMode);
        // Styles unconditionally here, because this.nightMode now equals the argument and
        // applyNightMode would skip the restyle.
        if(nightMode){
            toolbar.setBackgroundResource(Drawables.toolbar_bg_night);
            setBackgroundResource(Colors.content_bg_night);
            titleView.setTextColor(textColorNight);
        }
        else{
            toolbar.setBackgroundResource(Drawables.toolbar_bg);
            setBackgroundResource(Colors.content_bg);
            titleView.setTextColor(textColorDay);
        }
    }

    /**
     * Uses the field adapter rather than the parameter; positions outside the current data are
     * ignored, and any exception from playback is only printed.
     */
    private void onItemClick(BaseQuickAdapter adapter,View view,int position){
        try{
            List<ResourceItem> list = this.adapter.getData();
            if(position>=0 && position<list.size()){
                ResourceItem resInfo = list.get(position);
                PlayerLauncher.play(getContext(),resInfo.getTitle(),resInfo.getUrl(),resInfo.isAudio());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void onItemChildClick(BaseQuickAdapter adapter,View view,int position){
        try{
            List<ResourceItem> list = this.adapter.getData();
            if(position>=0 && position<list.size()){
                ResourceItem resInfo = list.get(position);
                int id = view.getId();
                // Only the two ids registered in convert reach this handler; any other child id
                // does nothing.
                if(id == Ids.icon_download){
                    // 下载
                    String ua = AppComponent.getInstance().getWebSettings().getUserAgentString();
                    DownloadHelper.startDownload(getContext(),resInfo.getUrl(),ua,
                            resInfo.getContentDisposition(),resInfo.getMimeType(),resInfo.getContentLength(),resInfo.getReferer(),resInfo.getTitle());
                }
                else if(id == Ids.icon_play){
                    // 播放
                    PlayerLauncher.play(getContext(),resInfo.getTitle(),resInfo.getUrl(),resInfo.isAudio());
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void onToolbarClick(View view){
        if(callback != null){
            callback.onClick();
        }
    }

    /**
     * Replaces the adapter data with the store's current list; the view stays empty until this
     * runs and must be called again to show new resources.
     */
    public void loadData(){
        ArrayList<ResourceItem> list = MediaResourceStore.getResources();
        adapter.setNewData(list);
    }

    public final void initRecyclerView(){
        // The inflated layout must contain a RecyclerView with the id android.R.id.list.
        recyclerView = findViewById(android.R.id.list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new FixedLinearLayoutManager(getContext()));
        adapter = new ResourceAdapter(Layouts.item_resource);
        recyclerView.setAdapter(adapter);
        // Both lambdas only forward to the private handlers, which read rows from the field
        // adapter.
        adapter.setOnItemClickListener((adapter,view,position)->{
            onItemClick(adapter,view,position);
        });
        adapter.setOnItemChildClickListener((adapter,view,position)->{
            onItemChildClick(adapter,view,position);
        });
    }

    public final void initToolbar(){
        toolbar = findViewById(Ids.toolbar);
        titleView = findViewById(Ids.title);
        titleView.setText(Strings.download_video_sniffer);
        // The whole toolbar is the click target, and a click is forwarded to callback when one is
        // set.
        toolbar.setOnClickListener((view)->{
            onToolbarClick(view);
        });
    }

    /**
     * The activated state is always refreshed, but backgrounds and text color change only when the
     * mode differs from the stored flag.
     */
    public void applyNightMode(boolean nightMode){
        titleView.setActivated(nightMode);
        if (this.nightMode != nightMode) {
            this.nightMode = nightMode;
            if (nightMode) {
                toolbar.setBackgroundResource(Drawables.toolbar_bg_night);
                setBackgroundResource(Colors.content_bg_night);
                titleView.setTextColor(textColorNight);
            } else {
                toolbar.setBackgroundResource(Drawables.toolbar_bg);
                setBackgroundResource(Colors.content_bg);
                titleView.setTextColor(textColorDay);
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null makes toolbar clicks do nothing.
     */
    public void setCallBack(OnToolbarClickListener callback){
        this.callback = callback;
    }

    public static interface OnToolbarClickListener{
        public void onClick();
    }

    /**
     * Looks up the row's icon, title and info views once per holder so that convert can fill them
     * on each bind.
     */
    public static class ResourceViewHolder extends BaseViewHolder{
        public ImageView fileTypeIcon;
        public TextView titleView;
        public TextView infoView;

        public ResourceViewHolder(View contentView) {
            super(contentView);
            fileTypeIcon = contentView.findViewById(Ids.icon_file_type);
            titleView = contentView.findViewById(Ids.title);
            infoView = contentView.findViewById(Ids.info);
        }
    }

    public static class ResourceAdapter extends BaseQuickAdapter<ResourceItem,ResourceViewHolder>{

        public ResourceAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        public void convert(ResourceViewHolder resourceViewHolder, ResourceItem resInfo) {
            try{
                if(resInfo != null){
                    resourceViewHolder.titleView.setText(resInfo.getTitle());
                    // The info line is the content length turned into size text.
                    String info = FileSizeUtils.formatSize(mContext,resInfo.getContentLength());
                    resourceViewHolder.infoView.setText(info);
                    // Audio always gets the music icon, video types marked as having no thumbnail
                    // get the plain video icon, and other videos load a thumbnail from their URL
                    // with the video icon resource passed along.
                    if(resInfo.isAudio()){
                        ImageLoader.loadResource(mContext,Mipmaps.ic_file_music,resourceViewHolder.fileTypeIcon);
                    }
                    else{
                        if(MediaTypeHelper.isNoThumbnailType(resInfo.getType())){
                            ImageLoader.loadResource(mContext,Mipmaps.ic_file_video,resourceViewHolder.fileTypeIcon);
                        }
                        else{
                            ImageLoader.load(mContext,new VideoCover(resInfo.getUrl()),Mipmaps.ic_file_video,resourceViewHolder.fileTypeIcon);
                        }
                    }

                    // Registering these ids routes taps on them to the item child click listener,
                    // and so to onItemChildClick.
                    resourceViewHolder.addOnClickListener(Ids.icon_download);
                    resourceViewHolder.addOnClickListener(Ids.icon_play);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
