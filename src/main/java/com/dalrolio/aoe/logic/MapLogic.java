/*
 * Sends map-related requests to a SmartFoxServer extension and turns the extension's replies into
 * dialog events or error alerts. Each request method shows a progress indicator and sends one
 * ExtensionRequest. Replies arrive in dispatch, which branches on the reply's command name and
 * forwards results through sendDlgEvent with a numeric event code. The constructor subscribes to
 * extension responses and removeEvent unsubscribes, so removeEvent should be called once the
 * object is no longer needed. The coordinates of the last explicit map request are kept in fields
 * so the matching reply can be centred on them.
 */
package com.dalrolio.aoe.logic;

import android.os.Handler;
import android.util.Log;

import com.dalrolio.aoe.common.util.DialogUtil;
import com.dalrolio.aoe.common.util.FormulaUtil;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.UpgradeData;
import com.dalrolio.aoe.main.R;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.core.SFSEvent;
import sfs2x.client.requests.ExtensionRequest;

public class MapLogic extends CommonLogic implements IEventListener {

	/**
	 * Coordinates from the last getMapData(x, y) call, read by dispatch when an "el" reply
	 * arrives; they hold 0 until that method is first called.
	 */
	private int requestX;
	private int requestY;
	public static final String CMD_GETMAPDATA = "MapGetData";
	public static final String CMD_MAPGETRESOURCEINFO = "MapGetResourceInfo";
	public static final String CMD_MAPGETUSERINFO = "MapGetUserInfo";
	
	/**
	 * Registration happens here, so every instance starts receiving all extension responses as
	 * soon as it is built.
	 */
	public MapLogic(Handler mHandler){
		super(mHandler);
		sfs.addEventListener(SFSEvent.EXTENSION_RESPONSE, this);
	}
	
	/**根据坐标请求地图数据*/
	public void getMapData(int x, int y){
		// Stored before sending so the values are in place when the asynchronous reply is handled.
		this.requestX = x;
		this.requestY = y;
		showProgress();
		ISFSObject obj = new SFSObject();
		obj.putInt("x", x);
		obj.putInt("y", y);
		sfs.send(new ExtensionRequest("ne", obj));
	}
	
	/**请求自身所在位置的地图数据*/
	public void getMapData(){
		showProgress();
		ISFSObject obj = new SFSObject();
		sfs.send(new ExtensionRequest("nb", obj));
	}
	
	/**攻击*/
	public void csAttack(int actionType,int targetId,SFSArray armyArray){
		// A target id of 0 only logs an error: no progress is shown and nothing is sent, so
		// dispatch never runs to close a progress indicator.
		if(targetId == 0){
			Log.e("MapLogic", "cannot attack, mapid is 0");
		}else{
			showProgress();

			SFSObject obj = new SFSObject();
			obj.putSFSArray("a", armyArray);
			obj.putInt("d2", targetId);
			obj.putInt("type", actionType);
			
			sfs.send(new ExtensionRequest("st", obj));
		}
	}
	
	/**送兵*/
    public void csSpeedTroop(int actionType,int targetId,SFSArray armyArray){
        // Same payload keys as csAttack; only the request name differs, and dispatch handles both
        // replies in one branch.
        if(targetId == 0){
            Log.e("MapLogic", "cannot attack, mapid is 0");
        }else{
            showProgress();

            SFSObject obj = new SFSObject();
            obj.putSFSArray("a", armyArray);
            obj.putInt("d2", targetId);
            obj.putInt("type", actionType);
            
            sfs.send(new ExtensionRequest("stw", obj));
        }
    }
	
	/**
     * 行军完成
     * @param mapId 行军队列ID
     * @param type 完成类型
	 */
	public void csMarchComplete(int mapId, int type){
		showProgress();
		ISFSObject obj = new SFSObject();
		obj.putInt("i", mapId);
		obj.putInt("y", type);
		sfs.send(new ExtensionRequest("fp", obj));
	}
	
	/**获取绿洲敌军信息*/
	public void csGetOasesEnemy(int mapId){
		if(mapId == 0){
			Log.e("MapLogic", "cannot get oases information, mapid is 0");
		}else{
			showProgress();
			ISFSObject obj = new SFSObject();
			
			obj.putInt("mid", mapId);
			
			sfs.send(new ExtensionRequest("got", obj));
		}
	}
	
	/**获取地图点信息*/
	public void csGetPointInfo(int tagMapId){
		if(tagMapId == 0){
			Log.e("MapLogic", "cannot get point information, mapid is 0");
		}else{
			showProgress();
			ISFSObject obj = new SFSObject();
			
			obj.putInt("m", tagMapId);
			
			sfs.send(new ExtensionRequest("pi", obj));
		}
	}
	
	/**野外呼回*/
	public void csCallbackWild(int mapId){
		if(mapId == 0){
			Log.e("MapLogic", "cannot get callback wild, mapid is 0");
		}else{
			showProgress();
			ISFSObject obj = new SFSObject();
			
			obj.putInt("m", mapId);
			
			sfs.send(new ExtensionRequest("cbf", obj));
		}
	}
	
	/**撤回*/
	public void csCallbackOases(int mapId){
		if(mapId == 0){
			Log.e("MapLogic", "cannot get callback oases, mapid is 0");
		}else{
			showProgress();
			ISFSObject obj = new SFSObject();
			
			obj.putInt("m", mapId);
			
			sfs.send(new ExtensionRequest("cbo", obj));
		}
	}
	
	/**侦查*/
	public void csMapScout(int mapId, double money){
		if(mapId == 0){
			Log.e("MapLogic", "cannot get scout map, mapid is 0");
		}else{
			//扣除侦查费用
			AppData.getInstance().getCityInfo().addMoney(-money);
			showProgress();
			ISFSObject obj = new SFSObject();
		
			obj.putInt("id", mapId); //目标的
			
			sfs.send(new ExtensionRequest("sc", obj));
		}
	}
	
	/**遷城*/
	public void csMoveMainCityWithMapId(int targetId){
		if(targetId == 0){
			Log.e("MapLogic", "cannot move city, mapid is 0");
		}else{

			showProgress();
			ISFSObject obj = new SFSObject();
		
			obj.putInt("tid", targetId); //目标的
			
			sfs.send(new ExtensionRequest("tmc", obj));
		}
	}
	
	@Override
	public void dispatch(BaseEvent arg0) throws SFSException {
		// Other event types fall through to the progress close at the end without any handling.
		if(arg0.getType().equalsIgnoreCase("extensionResponse")){
			String cmd = arg0.getArguments().get("cmd").toString();
			Log.d("MapLogic", "------------------- cmd = " + cmd);
			// The params are cast to the concrete SFSObject type, so a reply carrying another
			// ISFSObject implementation would fail here.
			ISFSObject param = (SFSObject)arg0.getArguments().get("params");
			if("enb".equals(cmd)){
				SFSArray mapArray =  (SFSArray)param.getSFSArray("ela");
				Log.d("MapLogic", "mapArray size = " + mapArray.size());
				int userX = AppData.getInstance().getCityInfo().getX();
				int userY = AppData.getInstance().getCityInfo().getY();
				
				// "enb" data is laid out around the player's own city, while "el" below uses the
				// stored requestX/requestY.
				FormulaUtil.initMap(mapArray, userX, userY);
				sendDlgEvent(7000, mapArray);
			}else if("el".equals(cmd)){
				SFSArray mapArray =  (SFSArray)param.getSFSArray("ela");
				Log.d("MapLogic", "mapArray size = " + mapArray.size());
				FormulaUtil.initMap(mapArray, requestX, requestY);
				sendDlgEvent(7000, mapArray);
			}else if ("epi".equals(cmd)){
				sendDlgEvent(8005, param);
			}else if("est".equals(cmd) || "estw".equals(cmd)){
				// Status 0 means success here; the numbered statuses after it each map to a
				// specific alert string, and any unlisted value falls to the generic march error.
				int status = param.getInt("status");
				if(status == 0){
					UpgradeData data = new UpgradeData();
					data.setType(param.getInt("y"));
					data.setId(param.getInt("i")); //行军队列 ID
					data.setTime(param.getInt("t")); //返回时间			
					sendDlgEvent(8002, data);
					if("estw".equals(cmd)){
                        // Only the "estw" variant charges gold, by a fixed 10, and only after a
                        // successful status.
                        AppData.getInstance().getCityInfo().decreaseGold(10);
                    }
				}else if(status == 5){
					DialogUtil.showConfrimAlertDlg(R.string.STATUS_ERROR_OASIS_ZERO);
				}else if(status == 1){
					DialogUtil.showConfrimAlertDlg(R.string.STATUS_ERROR_LIMIT_EXCEED);
				}else if(status == 8){
					DialogUtil.showConfrimAlertDlg(R.string.STATUS_ERROR_PROTECT_ATT);
				}else if(status == 9){
					DialogUtil.showConfrimAlertDlg(R.string.STATUS_ERROR_PROTECT_DEF);
				}else if(status == 11){
					DialogUtil.showConfrimAlertDlg(R.string.STATUS_ERROR_BETTLE_NOW);
				}else if(status == 21){
					DialogUtil.showConfrimAlertDlg(R.string.STATUS_ERROR_IN_SAME_ALLIANCW);
				}else if(status == 17){
					DialogUtil.showConfrimAlertDlg(R.string.STATUS_ERROR_OCCUPY_LIMIT);
				}else if(status == 16){
				    // Status 16 is passed to a shared status-to-message dialog instead of a fixed
				    // string.
				    DialogUtil.showErrorMessageDialog(status);
				}else{
					DialogUtil.showConfrimAlertDlg(R.string.march_error);
				}
			}else if("efp".equals(cmd)){
				sendDlgEvent(8001, null);
			}else if("ecbf".equals(cmd) || "ecbo".equals(cmd)){
				// For these replies success is status 1, not 0; the four troop counts from the
				// reply replace the local values before event 8003 is sent.
				if(param.getInt("status") == 1){
					AppData.getInstance().getCityInfo().setArcherNum(param.getInt("archer"));
					AppData.getInstance().getCityInfo().setCavalryNum(param.getInt("cavalry"));
					AppData.getInstance().getCityInfo().setInfantryNum(param.getInt("infantry"));
					AppData.getInstance().getCityInfo().setCatapultNum(param.getInt("catapult"));
					sendDlgEvent(8003, null);
				}else{
					DialogUtil.showConfrimAlertDlg(R.string.STATUS_ERROR_OP_FAILURE);
				}
			}else if("egot".equals(cmd)){
				sendDlgEvent(8004, param);
			}else if("esc".equals(cmd)){
				// Success is status 1 and only the "a" array is forwarded; status 3 has its own
				// message, and every other status shows the scout failure alert.
				if(param.getInt("status") == 1){
					sendDlgEvent(7003, param.getSFSArray("a"));
				}else if(param.getInt("status") == 3){
				    DialogUtil.showErrorMessageDialog(3);
				}else{
					DialogUtil.showConfrimAlertDlg(R.string.map_investigate_failure);
				}
			}else if("etmc".equals(cmd)){
				int status = param.getInt("status");
				// Success here is status 0 and the whole reply is forwarded; any other status goes
				// to the shared status dialog.
				if(status == 0){
					sendDlgEvent(7005, param);
				}else{
				    DialogUtil.showErrorMessageDialog(status);
				}
			}else{
				Log.w("MapLogic", "unhandled cmd " + cmd);
			}
		}
		// Runs for every event received, including unhandled commands and failure statuses, so
		// each send's progress indicator is closed by whatever reply comes next.
		clseProgresss();
	}

	
	@Override
	public void removeEvent() {
		// Undoes the registration from the constructor; without it the instance keeps receiving
		// and handling extension responses.
		sfs.removeEventListener(SFSEvent.EXTENSION_RESPONSE, this);
	}

}
