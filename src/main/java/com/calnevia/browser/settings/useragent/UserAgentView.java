/*
 * Builds a vertical settings list of user agent choices: four built-in rows followed by entries
 * loaded from BookmarkDao, shown through a BaseQuickAdapter in a RecyclerView. The constructor
 * reads night mode and the text color from IWebSettings, then setupAdapter fills the list from
 * getUserAgents and routes taps to onItemClick. A tap writes the chosen type back to IWebSettings,
 * updates the saved selection in BookmarkDao and then notifies the optional
 * UserAgentChangeListener. Built-in rows occupy indices 0 to 3 and saved rows start at index 4,
 * and both methods depend on that layout.
 */
package com.calnevia.browser.settings.useragent;

import compat.ColorUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnevia.browser.core.db.BookmarkDao;
import com.calnevia.browser.core.db.UserAgent;
import com.calnevia.browser.core.impl.settings.IWebSettings;

import java.util.ArrayList;
import java.util.List;

import component.AppComponent;

import pure.lite.browser.R;

public class UserAgentView extends LinearLayout {

	public interface UserAgentChangeListener{
		public void onUserAgentChanged();
	}
	
	public final IWebSettings webSettings;
	public final RecyclerView recyclerView;
	public CustomUserAgentAdapter adapter;
	public boolean nightMode;
	public int textColor;
	public UserAgentChangeListener listener;
	public void setListener(UserAgentChangeListener listener){
		this.listener = listener;
	}
	
	public UserAgentView(Context context) {
		this(context, null);
	}

	public UserAgentView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UserAgentView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOrientation(LinearLayout.VERTICAL);
		webSettings = AppComponent.getInstance().getWebSettings();
		nightMode = webSettings.isNightMode();
		// The color is resolved once here and handed to the adapter, so a later change of night
		// mode does not recolor rows already built.
		textColor = nightMode? ColorUtils.getColor(context, R.color.default_text_color_night):
			ColorUtils.getColor(context, R.color.default_text_color);
		recyclerView = new RecyclerView(context);
		recyclerView.setHasFixedSize(true);
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		recyclerView.setLayoutManager(layoutManager);
		
		addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// setupAdapter must run after textColor and recyclerView are assigned, since it passes the
		// color to the adapter and attaches the adapter to this list.
		setupAdapter();
	}
	
	public final List<UserAgent> getUserAgents(){
		Context context = getContext();
		List<UserAgent> userAgents = new ArrayList<>();
		int userAgentType = webSettings.getUserAgentType();
		// Types outside 0..4 fall back to 0, which marks the first built-in row selected; type 4
		// leaves all four built-in rows unselected, so only a saved entry's own selected flag can
		// show a tick.
		if(userAgentType < 0 || userAgentType > 4){
			userAgentType = 0;
		}
		// The order of these four rows matters. Their index is the value passed to
		// setUserAgentType in onItemClick, and saved entries always start at index 4.
		userAgents.add(new UserAgent(0L, context.getString(R.string.setting_ua_title_android), "", userAgentType == 0, 0L));
		userAgents.add(new UserAgent(0L, context.getString(R.string.setting_ua_title_iphone), "", userAgentType == 1, 0L));
		userAgents.add(new UserAgent(0L, context.getString(R.string.setting_ua_title_ipad), "", userAgentType == 2, 0L));
		userAgents.add(new UserAgent(0L, context.getString(R.string.setting_ua_title_computer), "", userAgentType == 3, 0L));

		try{
			List<UserAgent> savedUserAgents = BookmarkDao.getInstance().getUserAgents();
			// If loading the saved entries throws, the error is printed and the list keeps just
			// the four built-in rows.
			if(!savedUserAgents.isEmpty()){
				userAgents.addAll(savedUserAgents);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return userAgents;
	}

	public final void setupAdapter(){
		adapter = new CustomUserAgentAdapter(getContext(), R.layout.item_all_user_agent, textColor);
		recyclerView.setAdapter(adapter);
		adapter.bindToRecyclerView(recyclerView);
		adapter.setNewData(getUserAgents());
		adapter.setOnItemClickListener((adapter, view, position) -> {
			onItemClick(adapter, view, position);
		});
	}
	
	public final void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		// Any exception ends the click silently, and the listener is then not called.
		try{
			List<UserAgent> userAgents = this.adapter.getData();
			if(position < 0 || position >= userAgents.size()){
				return;
			}
			
			if(position <= 3) {
				webSettings.setUserAgentType(position);
				// 清除已选的自定义UA
				BookmarkDao.getInstance().clearUserAgentSelection();
			} else {
				// 选择的是自定义UA, 先将系统UA的设置为普通模式, 然后选择自定义UA
				webSettings.setUserAgentType(4);
				// subList is a view over the adapter's list, so index position - 4 here is the
				// same object as userAgents.get(position); for example, position 6 picks
				// savedUserAgents.get(2).
				List<UserAgent> savedUserAgents = userAgents.subList(4, userAgents.size());
				// Every row, built-in ones included, is cleared before the chosen one is marked,
				// so exactly one tick remains.
				for (UserAgent userAgent: userAgents) {
					userAgent.setSelected(false);
				}
				UserAgent userAgent = savedUserAgents.get(position -4);
				userAgent.setSelected(true);
				// The whole range is refreshed because the previous tick may have been on any row.
				this.adapter.notifyItemRangeChanged(0, userAgents.size());
				BookmarkDao.getInstance().updateUserAgents(savedUserAgents);
			}
			UserAgentChangeListener listener = this.listener;
			if(listener != null){
				listener.onUserAgentChanged();
			}
		}catch(Exception e){}
	}
	
	public static class CustomUserAgentAdapter extends BaseQuickAdapter<UserAgent, CustomUserAgenViewHolder> {
		
		public final int textColor;
		
		public CustomUserAgentAdapter(Context context, int layoutResId, int textColor) {
			super(layoutResId);
			this.textColor = textColor;
		}
		@Override
		public void convert(CustomUserAgenViewHolder holder, UserAgent item) {
			holder.titleView.setTextColor(textColor);
			holder.titleView.setText(item.getTitle());
			// INVISIBLE rather than GONE keeps the tick's space in the layout, so the row does not
			// reflow when selection changes.
			holder.selectedView.setVisibility(item.getSelected() ? View.VISIBLE : View.INVISIBLE);
		}
	}
	
	public static class CustomUserAgenViewHolder extends BaseViewHolder{
		
		public TextView titleView;
		public ImageView selectedView;
		public ImageButton deleteButton;
		
		public CustomUserAgenViewHolder(View view) {
			super(view);
			titleView = view.findViewById(R.id.title);
			selectedView = view.findViewById(R.id.selected);
			deleteButton = view.findViewById(R.id.delete);
		}
	}
}
