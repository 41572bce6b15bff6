/*
 * Builds the arena ranking page from one RankData. getContentView fills three podium names, adds a
 * header row that reuses the item layout as column titles, and binds the full list through
 * CommonListAdapter with RankItemDataBander. getFooter shows the player's own rank. Both views are
 * built with the current activity taken from GameContext, and each call creates fresh views.
 */
package com.dalrolio.aoe.common.dialog.arena;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolio.aoe.common.dialog.CommonAdapterDataBinder;
import com.dalrolio.aoe.common.dialog.CommonListAdapter;
import com.dalrolio.aoe.common.manager.GameContext;
import com.dalrolio.aoe.data.RankData;
import com.dalrolio.aoe.data.RankItemData;
import com.dalrolio.aoe.main.R;

public class RankView {
	
	private static final int TAG_LIST_FOOTER = 100;
	
	private RankData mData;
	
	public RankView(RankData rankList){
		mData = rankList;
	}
	
	public String getTitle(){
		return GameContext.getActivityInstance().getString(R.string.arena_rank_title);
	}
	
	public View getContentView(){
		
		LayoutInflater inflater = GameContext.getActivityInstance().getLayoutInflater();
		View contentView = inflater.inflate(R.layout.rank_content, null);
		TextView rankUser1 = (TextView)contentView.findViewById(R.id.rank_1_name);
		TextView rankUser2 = (TextView)contentView.findViewById(R.id.rank_2_name);
		TextView rankUser3 = (TextView)contentView.findViewById(R.id.rank_3_name);
		// A null list counts as empty, and only as many podium names are set as there are entries,
		// so with two entries the third name keeps its layout text.
		int total = mData.getRankList() == null?0:mData.getRankList().size();
		if(total > 0){
			rankUser1.setText(mData.getRankList().get(0).getNickname());
		}
		
		if(total > 1){
			rankUser2.setText(mData.getRankList().get(1).getNickname());
		}
		
		if(total > 2){
			rankUser3.setText(mData.getRankList().get(2).getNickname());
		}
		
		
		ListView listView = (ListView)contentView.findViewById(R.id.list);
		// The header is inflated from the same row layout as the items, so its rank, name and
		// value columns line up with the rows below.
		View header = inflater.inflate(R.layout.rank_list_item, null);
		TextView rank = (TextView)header.findViewById(R.id.rank);
		TextView name = (TextView)header.findViewById(R.id.name);
		TextView value = (TextView)header.findViewById(R.id.value);
		rank.setText(R.string.ranking);
		name.setText(R.string.pve_rank_title_username);
		value.setText(R.string.arena_power);
		listView.addHeaderView(header);
		
		CommonListAdapter commonListAdapter = new CommonListAdapter<>(R.layout.rank_list_item, new RankItemDataBander(), mData.getRankList());
		listView.setAdapter(commonListAdapter);
		return contentView;
	}
	
	public View getFooter(){
		Context context = GameContext.getActivityInstance();
		TextView footerTextView = new TextView(GameContext.getActivityInstance());
		footerTextView.setTextAppearance(context, R.style.DialogTextH1);
		LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins are in pixels, so the left inset of 50 is not scaled for screen density.
		pa.setMargins(50, 0, 0, 0);
		footerTextView.setLayoutParams(pa);
		footerTextView.setText("\t"+context.getString(R.string.rank_self, mData.getMyrank()));
		return footerTextView;
	}

	private class RankItemDataBander implements CommonAdapterDataBinder{
		
		@Override
		public void bindView(View view, int position, Object obj) {
			RankItemData data = (RankItemData)obj;
			TextView rank = (TextView)view.findViewById(R.id.rank);
			TextView name = (TextView)view.findViewById(R.id.name);
			TextView value = (TextView)view.findViewById(R.id.value);
			rank.setText(String.valueOf(data.getRanknum()));
			name.setText(data.getNickname());
			value.setText(String.valueOf(data.getPower()));
			// The VIP icon is drawn to the right of the name; non-VIP rows clear all compound
			// drawables, so an icon set earlier on the same view does not remain.
			if(data.isVip()){
				name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_vip_on, 0);
			}else{
				name.setCompoundDrawables(null, null, null, null);
			}
		}
		
	}
	
}
