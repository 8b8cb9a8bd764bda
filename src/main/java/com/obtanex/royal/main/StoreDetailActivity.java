/*
 * Shows the details of the store whose id comes in the launching intent, loading its web page in a
 * WebView with JavaScript enabled, and offers a four-item action grid. Data is read in onResume,
 * so it refreshes each time the screen returns. Actions are chosen by grid position: target the
 * store on the map, toggle it as favourite, set it as the current position, or compute the
 * shortest path from the current store. Actions that open MapActivity clear the task first, and
 * shared state such as favourites, the current store and the path lives in App.
 */
package com.obtanex.royal.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obtanex.royal.main.model.StoreModel;
import com.obtanex.royal.main.model.Vertex;
import com.obtanex.royal.main.utils.AppConfig;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SetJavaScriptEnabled")
public class StoreDetailActivity extends BackableActivity {
	private StoreModel storeModel;
	private WebView   m_wv_info;
	private TextView  m_tv_storeName, m_tv_storeAddress, m_tv_storeTel;
	private ProgressBar m_pb_loading;
	private GridView   storeActionGV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_store_details);
		
		storeActionGV     = (GridView) findViewById(R.id.gv_store_action);
		m_pb_loading      = (ProgressBar) findViewById(R.id.pb_sd_loading);
		m_tv_storeAddress = (TextView) findViewById(R.id.tv_sd_store_address);
		m_tv_storeName    = (TextView) findViewById(R.id.tv_sd_store_name);
		m_tv_storeTel     = (TextView) findViewById(R.id.tv_sd_store_tel);
		
		m_wv_info = (WebView) findViewById(R.id.wv_sd_info);
		m_wv_info.getSettings().setJavaScriptEnabled(true);
		m_wv_info.setWebViewClient(new StoreWeb());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers this screen with App as the current activity on every resume.
		App.getInstance().setCurrentActivity(this);
		
		String storeId = getIntent().getStringExtra(AppConfig.STORE_ID_KEY);
		// A missing or unknown id leaves storeModel null, so no field is filled and the grid stays
		// without an adapter.
		storeModel  = App.getInstance().getStoreInventory().getStoreById(storeId);
		
		if(storeModel != null) {
			m_tv_storeName.setText(storeModel.getName());
			
			if(storeModel.getAddress() != null) {
				m_tv_storeAddress.setText(storeModel.getAddress());
			}
			
			if(storeModel.getPhone() != null) {
				m_tv_storeTel.setText(storeModel.getPhone());
			}
			
			List<StoreAction> actionDataSource = new ArrayList<StoreDetailActivity.StoreAction>();
			// The order of these adds fixes each action's position, and onItemClick switches on
			// that position (0 to 3).
			actionDataSource.add(new StoreAction(R.drawable.ic_target_store, getResources().getString(R.string.show_on_map)));
			// The heart icon encodes the favourite state, and onItemClick reads it back to decide
			// which way to toggle.
			if(App.getInstance().isFavouriteStore(storeId)) {
				actionDataSource.add(new StoreAction(R.drawable.ic_red_heart, getResources().getString(R.string.favourite)));
			} else {
				actionDataSource.add(new StoreAction(R.drawable.ic_pink_heart, getResources().getString(R.string.favourite)));
			}
			actionDataSource.add(new StoreAction(R.drawable.ic_my_position_highlight, getResources().getString(R.string.my_position)));
			actionDataSource.add(new StoreAction(R.drawable.ic_path_finding, getString(R.string.get_direction)));
			
			StoreActionAdapter adapter = new StoreActionAdapter(actionDataSource);
			storeActionGV.setAdapter(adapter);
			storeActionGV.setOnItemClickListener(adapter);
			// With no URL the WebView is left alone. When offline, both the page and the spinner
			// are hidden and a toast is shown.
			if(storeModel.getUrl() != null) {
				if(App.getInstance().isNetworkAvailable()) {
					m_wv_info.loadUrl(storeModel.getUrl());
				} else {
					m_pb_loading.setVisibility(View.GONE);
					m_wv_info.setVisibility(View.GONE);
					Toast.makeText(this, getResources().getString(R.string.disconnect), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	/**
	 * Shows the spinner in place of the page while it loads, then swaps them back. Returning false
	 * keeps link navigation inside the WebView.
	 */
	private class StoreWeb extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			m_wv_info.setVisibility(View.GONE);
			m_pb_loading.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			m_pb_loading.setVisibility(View.GONE);
			m_wv_info.setVisibility(View.VISIBLE);
			super.onPageFinished(view, url);
		}
	}
	
	/**
	 * act_img is changed in place by the favourite toggle, so the adapter's next redraw shows the
	 * new icon.
	 */
	private class StoreAction {
		private int    act_img;
		private String act_name;
		
		public StoreAction(int act_img, String act_name) {
			this.act_img  = act_img;
			this.act_name = act_name;
		}
	}
	
	private class StoreActionAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
		private List<StoreAction> mData;

		private StoreActionAdapter (List<StoreAction> data) {
	        mData = data;
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public StoreAction getItem(int pos) {
			return mData.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			ViewHolder holder;
			
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = getLayoutInflater().inflate(
						R.layout.item_store_action_in_store_detail, parent, false);

				holder.actIMG = (ImageView) convertView
						.findViewById(R.id.img_action);
				holder.actTV  = (TextView) convertView
						.findViewById(R.id.tv_action_name);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			StoreAction item = getItem(pos);
			// The icon is set as the view's background, not its image content.
			holder.actIMG.setBackgroundResource(item.act_img);
			holder.actTV.setText(item.act_name);
			return convertView;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			StoreAction item = getItem(pos);
			
			// Positions match the order in which onResume added the actions.
			switch (pos) {
			case 0:
				// Stores the target store in App before opening the map with the store id.
				App.getInstance().setTargetStore(storeModel);
				
				Intent intent = new Intent(getBaseContext(), MapActivity.class);
				// NEW_TASK together with CLEAR_TASK leaves MapActivity as the only activity, so
				// this screen is removed from the back stack.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.putExtra(AppConfig.STORE_ID_KEY, storeModel.getId());
		        startActivity(intent);
				break;
			case 1:
				// A pink heart means not yet a favourite: the store is added and the icon turns
				// red. Any other icon removes the store and turns the icon pink.
				// notifyDataSetChanged then redraws the grid.
				if(item.act_img == R.drawable.ic_pink_heart) {
					item.act_img = R.drawable.ic_red_heart;
					App.getInstance().addFavouriteStore(storeModel.getId());
				} else {
					item.act_img = R.drawable.ic_pink_heart;
					App.getInstance().removeFavouriteStore(storeModel.getId());
				}
				
				notifyDataSetChanged();
				break;
				
			case 2:
				// Makes this store the user's current position, which later get-direction requests
				// start from.
				App.getInstance().setCurrentStore(storeModel.getId());
				
				intent = new Intent(getBaseContext(), MapActivity.class);
				intent.putExtra(AppConfig.STORE_ID_KEY, storeModel.getId());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		        startActivity(intent);
				break;
				
			case 3:
				if(App.getInstance().getCurrentStore() != null) {
	        		// Asking for a path from a store to itself only shows a toast.
	        		if(!App.getInstance().getCurrentStore().equals(storeModel)) {
		        		List<Vertex> path = App.getInstance().findShortestPath(App.getInstance().getCurrentStore().getId(), storeModel.getId());
		        		// The result is stored in App even when it is null or empty.
		        		App.getInstance().setCurrentPath(path);
		        		intent = new Intent(getBaseContext(), MapActivity.class);
		        		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		        		// The map still opens when no path was found, but without the store id
		        		// extra, after a toast saying no shortest path exists.
		        		if(path != null && !path.isEmpty()) {
		        			intent.putExtra(AppConfig.STORE_ID_KEY, storeModel.getId());
		        		} else {
		        			Toast.makeText(getBaseContext(), R.string.can_not_find_shortest_path, Toast.LENGTH_LONG).show();
		        		}
		        		startActivity(intent);
	        		} else {
	        			Toast.makeText(getBaseContext(), R.string.is_current_store, Toast.LENGTH_LONG).show();
	        		}
	        	} else {
	        		// Directions need a current store, so without one only a toast is shown.
	        		Toast.makeText(getBaseContext(), R.string.not_have_current_store, Toast.LENGTH_LONG).show();
	        	}
				break;
			}
		}
		
		private class ViewHolder{
			ImageView actIMG;
			TextView  actTV;
		}
	}
}
