/*
 * Builds the donation page, where money and gold are each chosen with a seek bar and a text field
 * kept in step and capped by the city's current holdings. The constructor reads the city info,
 * binds both pairs, fills the next-level progress labels from AllianceInfoData and picks the
 * reward line from its lottery count. The donate button reads the seek bars' progress rather than
 * the text and sends both amounts through csDonateWithMoney when at least one is positive.
 */
package com.dalrolio.aoe.common.dialog.alliance;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalrolio.aoe.common.util.DialogUtil;
import com.dalrolio.aoe.data.AllianceInfoData;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.CityInfoData;
import com.dalrolio.aoe.main.R;

public class Donate {
	
	private View mainView;
	private View footerView;
	
	public View getMainView() {
		return mainView;
	}

	public View getFooterView() {
		return footerView;
	}
	
	public Donate(Context context,final AllianceDialog allianceDialog,AllianceInfoData info) {
		
		mainView = LayoutInflater.from(context).inflate(R.layout.alliance_donate_main_view, null);
		
		CityInfoData cityInfo = AppData.getInstance().getCityInfo();
		
		// The cast truncates the money value, for example 1234.9 becomes 1234, and that becomes
		// the money seek bar's maximum.
		int maxMoney = (int)cityInfo.getMoney().doubleValue();
		int maxCoin = cityInfo.getGold();
		
		bindSBAndET((SeekBar)mainView.findViewById(R.id.alliance_donate_money_seek),
				(EditText)mainView.findViewById(R.id.alliance_donate_money_text), maxMoney);
		bindSBAndET((SeekBar)mainView.findViewById(R.id.alliance_donate_coin_seek),
				(EditText)mainView.findViewById(R.id.alliance_donate_coin_text), maxCoin);
		
		refreshAllianceDonateInfo(info);
		
		footerView = LayoutInflater.from(context).inflate(R.layout.alliance_donate_footer_view, null);
		
		TextView rewardInfo = (TextView)footerView.findViewById(R.id.alliance_donate_reward);
		// Any lottery count above zero selects the has-reward text; zero or less selects the
		// no-reward text.
		rewardInfo.setText(info.getLottery() > 0
				? R.string.alliance_donate_has_reward
				: R.string.alliance_donate_no_reward);
		
		Button donateBtn = (Button) footerView.findViewById(R.id.alliance_donate);
		donateBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The seek bar is read because its progress is always the clamped value, whereas
				// the text may lag or be empty.
				int money = ((SeekBar)mainView.findViewById(R.id.alliance_donate_money_seek)).getProgress();
				int coin = ((SeekBar)mainView.findViewById(R.id.alliance_donate_coin_seek)).getProgress();
				
				// One positive amount is enough; only money 0 and gold 0 together trigger the
				// prompt.
				if (money <= 0 && coin <= 0) {
					DialogUtil.showConfrimAlertDlg(R.string.alliance_dialog_message_please_donate);
				} else {
					allianceDialog.getLogic().csDonateWithMoney(money, coin);
				}
			}
		});
	}
	
	/**
	 * Two-way binding: dragging the bar writes the number into the field, and typing into the
	 * field moves the bar and then rewrites the field with the bar's clamped value.
	 */
	private void bindSBAndET(final SeekBar sb, final EditText et, int maxValue) {
		sb.setMax(maxValue);
		
		sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Only user drags write to the text, so the setProgress call made by the text
				// watcher does not feed back into the field.
				if (fromUser) {
					et.setText(String.valueOf(progress));
				}
			}
		});
		
		et.addTextChangedListener(new TextWatcher() {
			// Set while the watcher rewrites the text, because clear and append fire
			// afterTextChanged again; the nested call still sets progress but skips the rewrite,
			// which ends the recursion.
			private boolean isModifyByCode = false;
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				int length = s.toString().length();
				
				// An empty field leaves the bar where it was.
				if (length > 0) {
					// setProgress clamps to 0..max: with a maximum of 500, typing 900 gives
					// progress 500 and the field is then rewritten to "500".
					sb.setProgress(Integer.valueOf(s.toString()));
					
					// rewrite the text with the clamped progress value
					if (!isModifyByCode) {
						isModifyByCode = true;
						s.clear();
						s.append(String.valueOf(sb.getProgress()));
						
						isModifyByCode = false;
					}
				}
			}
		});
	}
	
	private void refreshAllianceDonateInfo(AllianceInfoData data)
	{
		TextView nextmoney = (TextView)mainView.findViewById(R.id.alliance_next_money);
		// Shown as current/next, for example 120/500.
		nextmoney.setText(new StringBuilder(String.valueOf(data.getMoney())).append("/").append(data.getNmoney()).toString());
		TextView nextcoin = (TextView)mainView.findViewById(R.id.alliance_next_coin);
		nextcoin.setText(new StringBuilder(String.valueOf(data.getGold())).append("/").append(data.getNgold()).toString());
		
		TextView nextwood= (TextView)mainView.findViewById(R.id.alliance_next_wood);
		// The bonus labels read as a plus sign, the value and a percent sign, for example "+5%".
		nextwood.setText("+"+data.getNwood()+"%");
		TextView nextstone= (TextView)mainView.findViewById(R.id.alliance_next_stone);
		nextstone.setText("+"+data.getNstone()+"%");
		TextView nextiron= (TextView)mainView.findViewById(R.id.alliance_next_iron);
		nextiron.setText("+"+data.getNiron()+"%");
		TextView nextcrop= (TextView)mainView.findViewById(R.id.alliance_next_crop);
		nextcrop.setText("+"+data.getNcrop()+"%");
	}
}
