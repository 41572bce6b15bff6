/*
 * Builds a title-less screen that lists ads, using JSON passed in the launching intent's "cpb" and
 * "rewards" extras. onCreate parses the rewards first, which fills toappgot with the apps whose
 * reward groups report needShow as false. It then drops those apps' ads before handing the ads and
 * the Reward from each group's getShow to CpbAdapter. A close button, if the layout has one,
 * finishes the activity.
 */
package com.zalvavex.cpb;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.zalvavex.cpb.model.Adinfo;
import com.zalvavex.cpb.model.Cpbinfo;
import com.zalvavex.cpb.model.Reward;
import com.zalvavex.cpb.model.Rewardarray;
import com.zalvavex.util.ClassUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CpbActivity extends Activity
{
	/**
	 * App ids whose ads are left out of the list; written by getRewardarray and read by formData.
	 */
	private List<String> toappgot=null;
	private List<Rewardarray> allReward=null;
	 
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ClassUtil.getIDfromR(this, "layout", "elex_cpb_listview"));
		if(this.toappgot==null){
			this.toappgot=new ArrayList<String>();
		}
		ListView lv=(ListView)findViewById(ClassUtil.getIDfromR(this, "id", "elex_cpb_listview"));
		List<Adinfo> data=getData();
		 // Must run before formData on the adapter line, because it fills toappgot; null when the
		 // extra is absent or unparsable, and the adapter then gets null rewards.
		 allReward=getRewardarray();
		 List<Reward> rewards=null;
		 if(allReward!=null){
			rewards=getReward(allReward);
		 }
		 
		lv.setAdapter(new CpbAdapter(this, formData(data), rewards, lv));
		
		final Button close=(Button)findViewById(ClassUtil.getIDfromR(this, "id", "closecpb"));
		if(close!=null)
		{
			close.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					finish();
					
				}
			});
		}
	}
	
	private List<Adinfo> getData()
	{
		String json=this.getIntent().getStringExtra("cpb");
		Cpbinfo cpb=new Cpbinfo(json);
		return cpb.getAds();
	}
	
	/**
	 * Returns a new list holding, in their original order, the ads whose app id is not in
	 * toappgot.
	 */
	private List<Adinfo> formData(List<Adinfo> li ){
		List<Adinfo> list=new ArrayList<Adinfo>();
		for(Adinfo ad:li){
			 if(!this.toappgot.contains(ad.getAppid())){
				 list.add(ad);
			 }
		}
		return list;
	}
	
	private List<Reward> getReward(List<Rewardarray> allReward){
		List<Reward> list=new ArrayList<Reward>();
		for(Rewardarray rarr:allReward){
			Reward reward=rarr.getShow();
			list.add(reward);
		}
		return list;
	}
	
	private List<Rewardarray> getRewardarray(){
		String json=this.getIntent().getStringExtra("rewards");
		try
		{
			if(json!=null)
			{
				JSONObject val=new JSONObject(json);
				List<Rewardarray> list=new ArrayList<Rewardarray>();
				Iterator<String> i = val.keys();
				while(i.hasNext())
				{
					String key=i.next();
					// Empty arrays are skipped, so no Rewardarray is built from them.
					if(val.getJSONArray(key).length()==0) continue;
					Rewardarray rewards=new Rewardarray(val.getJSONArray(key));
					// A hidden group still goes into the returned list, so its Reward still
					// reaches the adapter.
					if(!rewards.needShow()){
						this.toappgot.add(rewards.getToapp());
					}
					list.add(rewards);
				}
				
				return list;
			}
		}
		catch (JSONException e)
		{
			// On a parse error, null is returned and any groups already read are discarded, but
			// ids already added to toappgot stay.
			e.printStackTrace();
		}
	return null;
	}
	
}
