/*
 * Static helpers that build toasts, alert dialogs, a short battle animation and reward boards, all
 * on the activity returned by GameContext.getActivityInstance(). Most overloads turn a string
 * resource id into text and pass it to a fuller overload. The confirm/cancel variants all end in
 * one method whose buttons each dismiss the dialog before calling the caller's listener, if there
 * is one. The static flag sIsNetWorkErrorDlgShowing is shared with ReconnectClickListener: it is
 * set here when the network error dialog opens and cleared there once a reconnect has started.
 * showSimpleBattleAni hands its later timing to FightResultRunnable, which in turn schedules
 * DismissFlashRunnable.
 */
package com.dalrolio.aoe.common.util;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrolio.aoe.common.dialog.CommonAlertDialog;
import com.dalrolio.aoe.common.dialog.CommonProgressDialog;
import com.dalrolio.aoe.common.dialog.buildings.MarketDialog;
import com.dalrolio.aoe.common.dialog.tools.ShopDialog;
import com.dalrolio.aoe.common.manager.GameContext;
import com.dalrolio.aoe.data.ActivityRewardData;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.LotteryData;
import com.dalrolio.aoe.data.RewardData;
import com.dalrolio.aoe.main.R;

import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

public class DialogUtil {
	/**
	 * True while a network error dialog is open, so showNetworkError does not stack a second one.
	 * It is set only in showNetworkError and cleared only by ReconnectClickListener. The dialog's
	 * cancel button ends the process, so that path never needs a reset.
	 */
	static AtomicBoolean sIsNetWorkErrorDlgShowing = new AtomicBoolean();
	/**
	 * Looks up the resource on the calling thread and leaves the switch to the UI thread to
	 * showToast(String).
	 */
	public static void showToast(int id) {
		
		String alertText = GameContext.getActivityInstance().getResources()
				.getString(id);
		showToast(alertText);
	}

	/**
	 * Posts through runOnUiThread, so this can be called from a worker or network thread; the
	 * final tip is captured by the Runnable.
	 */
	public static void showToast(final String tip){
		GameContext.getActivityInstance().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(GameContext.getActivityInstance(),
						tip, Toast.LENGTH_SHORT).show();				
			}
		});

	}
	/**
	 * Single-button alert with no follow-up: the null listener means the button only dismisses.
	 */
	public static void showConfrimAlertDlg(int id) {
		showConfrimAlertDlg(GameContext.getActivityInstance().getResources()
				.getString(id), null);
	}
	
	public static void showConfrimAlertDlg(String msg) {
		showConfrimAlertDlg(msg, null);
	}

	public static void showConfrimAlertDlg(int id,
			final DialogInterface.OnClickListener confirmListener) {
		String msg = GameContext.getActivityInstance().getResources()
				.getString(id);
		showConfrimAlertDlg(msg, confirmListener);
	}
	/**
	 * The button always dismisses first and then calls confirmListener only when it is non-null,
	 * so callers may pass null.
	 */
	public static void showConfrimAlertDlg(String msg,
			final DialogInterface.OnClickListener confirmListener) {
		String btnText = GameContext.getActivityInstance().getResources()
				.getString(R.string.confirm);
		CommonAlertDialog.Builder alert = new CommonAlertDialog.Builder(
				GameContext.getActivityInstance());
		alert.setMessage(msg);
		alert.setPositiveButton(btnText,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (confirmListener != null) {
							confirmListener.onClick(dialog, which);
						}
					}
				});
		alert.show();
	}
	/**
	 * Title, button and message are literal English strings, not resources, so this alert is not
	 * localized.
	 */
	public static void showCashNoEnough() {
		CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(
				GameContext.getActivityInstance());
		builder.setTitle("Notice");
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setMessage("coin is not enough");
		builder.show();
	}
	
	/**
	 * Confirm runs ReconnectClickListener. Cancel releases GameContext, finishes the activity and
	 * kills the process.
	 */
	public static void showNetworkError() {
		// The flag is set before the dialog is built, so any call made while it is open returns
		// here without doing anything.
		if (!sIsNetWorkErrorDlgShowing.get()) {
			sIsNetWorkErrorDlgShowing.set(true);
			showConfrimAlert(R.string.network_err, new ReconnectClickListener(),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							GameContext.release();
							GameContext.getActivityInstance().finish();
							// killProcess ends the app, so nothing after this click runs and the
							// flag stays set.
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					});
		}
	}
	public static void showConfrimAlert(int messageResId,
			final DialogInterface.OnClickListener confirmListener,
			final DialogInterface.OnClickListener cancelListener) {
		String message = GameContext.getActivityInstance().getResources()
				.getString(messageResId);
		showConfrimAlert(message, confirmListener, cancelListener);
	}

	public static void showConfrimAlert(String message,
			final DialogInterface.OnClickListener confirmListener,
			final DialogInterface.OnClickListener cancelListener) {
		showConfrimAlert(message, Gravity.LEFT | Gravity.TOP, confirmListener, cancelListener);
	}
	/**
	 * Defaults the labels to R.string.confirm and the platform cancel string.
	 */
	public static void showConfrimAlert(String message, int msgGravity,
			final DialogInterface.OnClickListener confirmListener,
			final DialogInterface.OnClickListener cancelListener) {
		showConfrimAlert(message, msgGravity, confirmListener, cancelListener, R.string.confirm, android.R.string.cancel);
	}
	/**
	 * Every showConfrimAlert overload ends here. confrmeLabelId and cancelLabelId are string
	 * resource ids given straight to the builder.
	 */
	public static void showConfrimAlert(String message, int msgGravity,
			final DialogInterface.OnClickListener confirmListener,
			final DialogInterface.OnClickListener cancelListener, int confrmeLabelId, int cancelLabelId) {
		CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(
				GameContext.getActivityInstance());
		builder.setPositiveButton(confrmeLabelId,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (confirmListener != null) {
							confirmListener.onClick(dialog, which);
						}
					}
				});
		builder.setNegativeButton(cancelLabelId,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (cancelListener != null) {
							cancelListener.onClick(dialog, which);
						}
					}
				});
		builder.setMessage(message, msgGravity);
		builder.show();
	}
	/**
	 * Chooses buttons from errId. Codes 2 and 16 get OK/No, where OK opens ShopDialog. Code 3 gets
	 * OK/No, where OK opens MarketDialog on tab 1. Any other code gets a single OK that only
	 * dismisses. A null errMsg leaves the message unset.
	 */
	public static void showErrorMessageDialog(String errMsg, final int errId) {
		CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(
				GameContext.getActivityInstance());
		switch (errId) {
		case 2:
		case 16:
			builder.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ShopDialog d = new ShopDialog(
									GameContext.getActivityInstance());
							d.show();
							// Only 2 and 16 reach this branch, so 2 selects tab 1 and 16 selects
							// tab 0.
							if (errId == 2) {
								d.setCurrentTab(1);
							} else {
								d.setCurrentTab(0);
							}

							// The error alert is dismissed only after the shop has been shown on
							// top of it.
							dialog.dismiss();
						}
					});
			builder.setNegativeButton(android.R.string.no,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			break;
		case 3:
			builder.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							MarketDialog dlg = new MarketDialog(
									GameContext.getActivityInstance());
							dlg.show();
							dlg.setCurrentTab(1);
							dialog.dismiss();
						}
					});
			builder.setNegativeButton(android.R.string.no,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			break;
		default:
			builder.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		}
		if (errMsg != null) {
			builder.setMessage(errMsg);
		}
		builder.show();
	}

	/**
	 * Maps a numeric status to a string resource and forwards both to the two-argument overload,
	 * so the same errorId also picks the buttons there. For example, 2 shows the
	 * STATUS_ERROR_LACK_RESOURCE text with an OK that opens ShopDialog on tab 1. Code 4 and any
	 * unlisted code fall back to STATUS_ERROR_OP_FAILURE.
	 */
	public static void showErrorMessageDialog(int errorId) {
		int stringId = R.string.STATUS_ERROR_OP_FAILURE;
		switch (errorId) {
		case 15:
			stringId = R.string.STATUS_ERROR_BARRACK_CAPACITY;
			break;
		case 11:
			stringId = R.string.STATUS_ERROR_BETTLE_NOW;
			break;
		case 18:
			stringId = R.string.STATUS_ERROR_DISPATCH_HERO;
			break;
		case 7:
			stringId = R.string.STATUS_ERROR_EXPIRE;
			break;
		case 10:
			stringId = R.string.STATUS_ERROR_LEVEL_GENERAL;
			break;
		case 6:
			stringId = R.string.STATUS_ERROR_LEVEL_LIMIT;
			break;
		case 1:
			stringId = R.string.STATUS_ERROR_LIMIT_EXCEED;
			break;
			case 1404:
				stringId = R.string.bag_has_no_enough_space_desc;
				break;
		case 17:
			stringId = R.string.STATUS_ERROR_OCCUPY_LIMIT;
			break;
		case 8:
			stringId = R.string.STATUS_ERROR_PROTECT_ATT;
			break;
		case 9:
			stringId = R.string.STATUS_ERROR_PROTECT_DEF;
			break;
			case 14:
				stringId = R.string.can_not_buy_yourself_item;
				break;
		case 100:
			stringId = R.string.STATUS_ERROR_MAXIMUM_NUMBER;
			break;


		case 16:
			stringId = R.string.STATUS_ERROR_LACK_COIN;
			break;
		case 3:
			stringId = R.string.STATUS_ERROR_LACK_MONEY;
			break;

		case 2:
			stringId = R.string.STATUS_ERROR_LACK_RESOURCE;
			break;
		case 4:
			stringId = R.string.STATUS_ERROR_OP_FAILURE;
			break;
		case 5:
			stringId = R.string.STATUS_ERROR_ALREADY_EXIST;
			break;
		case 19:
			stringId = R.string.STATUS_ERROR_EXCEED_HERO;
			break;
		case 21:
			stringId = R.string.STATUS_ERROR_IN_SAME_ALLIANCW;
			break;
		case 20:
			stringId = R.string.STATUS_ERROR_NOT_F;
			break;

		default:
			stringId = R.string.STATUS_ERROR_OP_FAILURE;
			break;
		}

		showErrorMessageDialog(
				CommonUtil.getStringName(stringId),
				errorId);

	}

	/**
	 * Routes a login error code string. "1" shows a message formatted with the channel, and its
	 * confirm opens the store page and exits. "3" and "7" show the server dialog instead of an
	 * alert. "2", "4" to "6" and "8" pick a fixed message. Any other value is used as the message
	 * text itself.
	 */
	public static void showLoginError(String err) {
		String ch = AppData.getInstance().getSystemData().getChannel();
		Resources res = GameContext.getActivityInstance().getResources();
		String msg = null;
		if ("1".equals(err)) {
			final String channel = AppData.getInstance().getSystemData().getChannel();
			// The channel fills the format argument of login_error_client_ver_must.
			msg = res.getString(R.string.login_error_client_ver_must, channel);
			showLoginEro(msg, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// downLoadFromMarket opens the store and then kills the process, so nothing
					// runs after this.
					MarketUtil.downLoadFromMarket(GameContext.getActivityInstance());
				}
			});

		}else {
			if ("2".equals(err)) {
				msg = res.getString(R.string.login_error_server_ver);
			} else if ("3".equals(err)) {
				CommonUtil.showServerDlg();
				return;
			} else if ("4".equals(err)) {
				msg = res.getString(R.string.login_error_system);
			} else if ("5".equals(err)) {
				msg = res.getString(R.string.login_error_bad_username);
			} else if ("6".equals(err)) {
				msg = res.getString(R.string.login_error_bad_password);
			} else if ("7".equals(err)) {
				CommonUtil.showServerDlg();
				return;
			} else if ("8".equals(err)) {
				msg = res.getString(R.string.login_error_exist);
			} else {
				msg = err;
			}
			showLoginEro(msg, null);
		}
	}


	/**
	 * Builds an undecorated dialog in the platform Theme_Panel style with the given layout; the
	 * caller is responsible for showing and dismissing it.
	 */
	public static Dialog createDialogByThemePanel(int layoutId) {
		Dialog dlg = new Dialog(GameContext.getActivityInstance(), android.R.style.Theme_Panel);  
		dlg.setContentView(layoutId);
		return dlg;
	}
	/**
	 * Picks one of four troop animations with equal chance: nextInt(4) returns 0 to 3, and the
	 * last branch covers 3.
	 */
	private static int getRandomFlashId() {
		int rand = new Random().nextInt(4);
		return rand == 0 ? R.anim.troop1_anim :
			rand == 1 ? R.anim.troop2_anim :
				rand == 2 ? R.anim.troop3_anim :
				R.anim.troop4_anim;
	}
	/**
	 * Plays a short fight and then a win or lose flag. Timeline from the call: at 400 ms both
	 * troop animations start. At 3000 ms FightResultRunnable hides the fighters and shows the
	 * flag. 2000 ms after that, DismissFlashRunnable closes the dialog, about 5 s in all.
	 */
	public static void showSimpleBattleAni(boolean win) {
		final Dialog fightFlashDlg = createDialogByThemePanel(R.layout.pve_fighting_flash_playback);
		final ImageView fighter1ImgView = (ImageView) fightFlashDlg.findViewById(R.id.fighter1_anim);
		final ImageView fighter2ImgView = (ImageView) fightFlashDlg.findViewById(R.id.fighter2_anim);
		// Each side draws independently, so both fighters can play the same animation.
		fighter1ImgView.setImageResource(getRandomFlashId());
		fighter2ImgView.setImageResource(getRandomFlashId());

        Matrix mirror = new Matrix();
        mirror.postScale(-1, 1);//镜像水平翻转
        // Combined with the flip, x maps to 125 − x: x 0 lands at 125 and x 125 lands at 0, so
        // content spanning 0 to 125 is mirrored within the same span.
        mirror.postTranslate(125,0);
        fighter2ImgView.setImageMatrix(mirror);
        fighter2ImgView.setScaleType(ImageView.ScaleType.MATRIX); //required
        fighter2ImgView.requestLayout();
        
		fightFlashDlg.show();
		// These casts need each troop resource to inflate to an AnimationDrawable; otherwise they
		// throw ClassCastException.
		final AnimationDrawable animer1 = (AnimationDrawable) fighter1ImgView.getDrawable();
		final AnimationDrawable animer2 = (AnimationDrawable) fighter2ImgView.getDrawable();
		final ImageView fightResultFlag = (ImageView) fightFlashDlg.findViewById(R.id.fight_result_flag);
		// The flag is set now but stays as the layout has it until FightResultRunnable makes it
		// visible.
		if (win) {
			fightResultFlag.setBackgroundResource(R.drawable.vlogo_2x);
		} else {
			fightResultFlag.setBackgroundResource(R.drawable.flogo_2x);
		}
		
		// The animations start 400 ms after the dialog is shown, posted through the fighter view's
		// queue on the UI thread.
		fighter1ImgView.postDelayed(new Runnable() {
			public void run() {
				animer1.start();
				animer2.start();
			}
		}, 400);
		// append show fight result
		fighter1ImgView.postDelayed(new FightResultRunnable(fighter1ImgView, fighter2ImgView, fightResultFlag, 
				fightFlashDlg, win), 3000);

	}
	/**
	 * Fills the four resource counts from RewardData. The prestige row is made visible and filled
	 * only when prestige is above zero; otherwise it keeps the visibility the layout gives it.
	 */
	public static void showRewardBoard(RewardData data, final Runnable onClickCallback) {
		View view = LayoutInflater.from(GameContext.getActivityInstance()).inflate(R.layout.reward_content, null);
		TextView wood = (TextView) view.findViewById(R.id.wood);
		TextView stone = (TextView) view.findViewById(R.id.stone);
		TextView iron = (TextView) view.findViewById(R.id.iron);
		TextView crop = (TextView) view.findViewById(R.id.crop);
		wood.setText(String.valueOf(data.getWood()));
		stone.setText(String.valueOf(data.getStone()));
		iron.setText(String.valueOf(data.getIron()));
		crop.setText(String.valueOf(data.getCrop()));
		if (data.getPrestige() > 0) {
			view.findViewById(R.id.reward_board_prestige).setVisibility(View.VISIBLE);
			TextView prestige = (TextView) view.findViewById(R.id.prestige);
			prestige.setText(String.valueOf(data.getPrestige()));
		}

		CommonAlertDialog.Builder alert = new CommonAlertDialog.Builder(GameContext.getActivityInstance());
		alert.setContentView(view);
		// OK dismisses first and then runs onClickCallback only when it is non-null.
		alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(onClickCallback != null) {
					onClickCallback.run();
				}
			}
		});
		alert.show();
	}

	/**
	 * Builds one cell per ActivityRewardData in reward_layout. Each cell has zero width and weight
	 * 1.0, so all cells share the row width equally. An empty list still shows the board, with an
	 * empty row.
	 */
	public static void showRewardBoard(List<ActivityRewardData> list, final Runnable onClickCallback) {
		View view = LayoutInflater.from(GameContext.getActivityInstance()).inflate(R.layout.reward_content, null);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.reward_layout);
		// Removes the layout's own children so that only the list items appear.
		layout.removeAllViews();
		for(ActivityRewardData data : list) {
			View itemView = LayoutInflater.from(GameContext.getActivityInstance()).inflate(R.layout.activity_reward_item_view, null);
			ImageView icon = (ImageView) itemView.findViewById(R.id.icon);
			TextView text = (TextView) itemView.findViewById(R.id.text);
			// A non-zero hero head shows the hero icon and hides the count. INVISIBLE keeps the
			// text's space, so the cells stay the same height.
			if(data.getHeroHead() != 0) {
				icon.setImageResource(CommonUtil.getHeroMiddingHeadIconId(data.getHeroHead()));
				text.setVisibility(View.INVISIBLE);
			} else {
				// The type indexes LOTTERY_PRIZE_ARRAY, so valid values run from 0 to length − 1;
				// with a length of 5, types -1 and 5 are rejected. On a bad type the method logs
				// and returns, so no board is shown at all, even for items already added.
				if(data.getType() < 0 || data.getType() > LotteryData.LOTTERY_PRIZE_ARRAY.length - 1) {
					Log.e(DialogUtil.class.getSimpleName(), "index out of range, reward data type=" + data.getType()
							+ ", lottery array length=" + LotteryData.LOTTERY_PRIZE_ARRAY.length);
					return ;
				}
				icon.setImageResource(LotteryData.LOTTERY_PRIZE_ARRAY[data.getType()]);
				text.setText(String.valueOf(data.getCount()));
			}

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			layout.addView(itemView, params);
		}

		CommonAlertDialog.Builder alert = new CommonAlertDialog.Builder(GameContext.getActivityInstance());
		alert.setContentView(view);
		alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(onClickCallback != null) {
					onClickCallback.run();
				}
			}
		});
		alert.show();
	}
	public void showAnOpMsg(int status){
		
	}
	
	public void showAnMsg(int status){
		
	}
	
	
	/**
	 * Same one-button alert as showConfrimAlertDlg, but it first closes the progress dialog
	 * through CommonProgressDialog.clseProgresss.
	 */
	public static void showLoginEro(String msg,
			final DialogInterface.OnClickListener confirmListener) {
		CommonProgressDialog.clseProgresss();
		String btnText = GameContext.getActivityInstance().getResources()
				.getString(R.string.confirm);
		CommonAlertDialog.Builder alert = new CommonAlertDialog.Builder(
				GameContext.getActivityInstance());
		alert.setMessage(msg);
		alert.setPositiveButton(btnText,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (confirmListener != null) {
							confirmListener.onClick(dialog, which);
						}
					}
				});
		alert.show();
	}
}
