package com.mirarel.sbc;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.Window;

import com.mirarel.sbc.dbHandler.DbHandler;
import com.nullwire.trace.ExceptionHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds the four tabs: Default (block), Tab1 (white list), Tab2 (black list) and Tab3
 * (settings). It opens on the tab named by the "TabSel" extra. The country lists are filled
 * from the database before the tabs read them.
 */
public class TabsFragmentActivity extends FragmentActivity {

	public static List<String> listCountryName = new ArrayList<String>();
	public static List<String> listCountryCode = new ArrayList<String>();
	public static List<String> listUpdateOption = Arrays.asList("Daily", "Automatically", "Ask for Update");
	private FragmentTabHost mTabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ExceptionHandler.register(this, getResources().getString(R.string.app_crash_handler));
		setContentView(R.layout.tab_fragment_activity);

		// Names at index 0 and codes at index 1, index-aligned.
		ArrayList<List<String>> lables = DbHandler.getInstance(this).getAllCountry();
		listCountryName = lables.get(0);
		listCountryCode = lables.get(1);

		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		addTab("Default", R.drawable.selector_icon_blocklist_tab, TabDefault.class);
		addTab("Tab1", R.drawable.selector_icon_whitelist_tab, TabWhiteList.class);
		addTab("Tab2", R.drawable.selector_icon_blacklist_tab, TabBlackList.class);
		addTab("Tab3", R.drawable.selector_icon_settings_tab, TabSetting.class);

		mTabHost.setCurrentTabByTag(getIntent().getStringExtra("TabSel"));
	}

	private void addTab(String tag, int icon, Class<? extends Fragment> fragment) {
		mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator("", getResources().getDrawable(icon)),
				fragment, null);
	}
}
