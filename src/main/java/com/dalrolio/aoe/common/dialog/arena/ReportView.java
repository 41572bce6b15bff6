/*
 * Builds the fight report page for the arena dialog. getContent puts the report list into a
 * ListView whose ReportAdapter both supplies rows through ReportItemDataBinder and handles taps,
 * and getFooter returns an empty View for the dialog footer. Tapping a row starts FightActivity
 * with that report's battle data.
 */
package com.dalrolio.aoe.common.dialog.arena;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolio.aoe.common.activity.FightActivity;
import com.dalrolio.aoe.common.dialog.CommonAdapterDataBinder;
import com.dalrolio.aoe.common.dialog.CommonListAdapter;
import com.dalrolio.aoe.common.manager.GameContext;
import com.dalrolio.aoe.data.ArenaData;
import com.dalrolio.aoe.main.R;

import java.util.List;

public class ReportView {
	private List<ArenaData.Report> mReportList;
	public ReportView(List<ArenaData.Report> report){
		this.mReportList = report;
	}
	public String getTitle(){
		return GameContext.getActivityInstance().getString(R.string.arena_fight_report_title);
	}
	
	public View getContent(){
		LayoutInflater inflater = GameContext.getActivityInstance().getLayoutInflater();
		View view = inflater.inflate(R.layout.common_dialog_list_content, null);
		// The inflated layout's root is itself the ListView, hence the direct cast.
		ListView listView = (ListView)view;
		ReportAdapter commonListAdapter = new ReportAdapter(R.layout.arena_report_list_item, new ReportItemDataBinder(), mReportList);
		listView.setAdapter(commonListAdapter);
		listView.setOnItemClickListener(commonListAdapter);
		return view;
	}
	
	public View getFooter(){
		return new View(GameContext.getActivityInstance());
	}
	
	private class ReportAdapter extends CommonListAdapter<ArenaData.Report> implements AdapterView.OnItemClickListener{
		
		
		public ReportAdapter(int resource, CommonAdapterDataBinder dataBinder, List<ArenaData.Report> data) {
			super(resource, dataBinder, data);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			Intent intent = new Intent(GameContext.getActivityInstance(),FightActivity.class);
			// No header view is added to this list, so position indexes mReportList directly; the
			// battle data is passed under the extra key battle_result.
			intent.putExtra("battle_result", mReportList.get(position).getBattle());
			GameContext.getActivityInstance().startActivity(intent);
		}
	}
	
	private class ReportItemDataBinder implements CommonAdapterDataBinder{

		@Override
		public void bindView(View view, int position, Object obj) {
			ArenaData.Report report = (ArenaData.Report)obj;
			TextView newReportText = (TextView)view.findViewById(R.id.new_report_text);
			TextView user1 = (TextView)view.findViewById(R.id.user1);
			TextView user2 = (TextView)view.findViewById(R.id.user2);
			TextView result = (TextView)view.findViewById(R.id.result);
			// Only the new-report marker is toggled on every row; when type or result holds a
			// value other than 0 or 1, the name, result and style views are left untouched.
			newReportText.setVisibility(report.isNew()?View.VISIBLE:View.GONE);
			// 0: 自己发起挑战, 1: 被挑战
			if(report.getType() == 0){
				// Type 0 puts you on the left and the opponent on the right; type 1 reverses the
				// order.
				user1.setText(R.string.arena_you);
				user2.setText(report.getName());
			}else if(report.getType() == 1){
				user1.setText(report.getName());
				user2.setText(R.string.arena_you);
			}
			
			// 0: 胜, 1: 负
			if(report.getResult() == 0){
				// Win and loss differ only in text and style, with the loss using the red variant.
				result.setText(R.string.arena_you_win);
				result.setTextAppearance(GameContext.getActivityInstance(), R.style.DialogTextH2);
			}else if(report.getResult() == 1){
				result.setText(R.string.arena_you_lose);
				result.setTextAppearance(GameContext.getActivityInstance(), R.style.DialogTextH2_red);
			}
		}
		
	}

}
