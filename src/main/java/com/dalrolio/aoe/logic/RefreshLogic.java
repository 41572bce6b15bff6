/*
 * Pulls the city's current resources from the server on demand and copies them into the shared
 * CityInfoData. csSyncData attaches the listener and sends gra. When the egra reply arrives,
 * dispatch overwrites the city fields, posts a resource_changed notification and detaches, so each
 * sync is one request and one reply. There is no dialog handler, so results go out only through
 * AppData and the notification.
 */
package com.dalrolio.aoe.logic;

import android.util.Log;

import com.dalrolio.aoe.common.manager.NotificationCenter;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.CityInfoData;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.requests.ExtensionRequest;

public class RefreshLogic extends CommonLogic implements IEventListener {

    public RefreshLogic() {
        // Passes null as the dialog handler; this class sends no dialog events.
        super(null);
    }

    private void addEvent() {
        sfs.addEventListener("extensionResponse", this);
    }

    public void csSyncData() {
        // Listening starts only here and stops after egra, so replies that arrive while no sync is
        // pending are not seen.
        addEvent();
        ISFSObject sfso = new SFSObject();
        sfs.send(new ExtensionRequest("gra", sfso));
    }

    @Override
    public void dispatch(BaseEvent event) throws SFSException {
        if (event.getType().equalsIgnoreCase("extensionResponse")) {
            String cmd = event.getArguments().get("cmd").toString();
            if ("egra".equals(cmd)) {
                // update userData
                ISFSObject param = (SFSObject) event.getArguments().get("params");
                ISFSObject resource = param.getSFSObject("resource");
                CityInfoData cityInfo = AppData.getInstance().getCityInfo();
                cityInfo.setWood(resource.getDouble("wood"));
                cityInfo.setStone(resource.getDouble("stone"));
                cityInfo.setIron(resource.getDouble("iron"));
                cityInfo.setCrop(resource.getDouble("crop"));
                cityInfo.setPopulation(resource.getDouble("population"));
                cityInfo.setMaxStore(resource.getInt("max_store"));
                cityInfo.setMax_population(resource.getInt("max_population"));
                cityInfo.setInfantryNum(resource.getInt("infantry"));
                cityInfo.setCavalryNum(resource.getInt("cavalry"));
                cityInfo.setArcherNum(resource.getInt("archer"));
                cityInfo.setCatapultNum(resource.getInt("catapult"));
                cityInfo.setUserId(resource.getInt("id"));
                cityInfo.setTrainingNum(resource.getInt("training"));
                cityInfo.setX(resource.getInt("x"));
                cityInfo.setY(resource.getInt("y"));
                cityInfo.setOwner(resource.getInt("owner"));
                cityInfo.setWorker(resource.getInt("worker"));
                // money arrives as an int and is widened to double for the setter.
                cityInfo.setMoney((double) resource.getInt("money"));
                cityInfo.setTroop(resource.getInt("troop"));
                cityInfo.setCapital(resource.getInt("capital"));
                // Posted after every field is set, so observers read a complete update; the
                // payload is null.
                NotificationCenter.sharedNotifCenter().postNotification("resource_changed", null);
                removeEvent();
            }
        }
        else if (event.getType().equalsIgnoreCase("socketError")) {
            // On a socket error the listener is detached as well, ending the pending sync without
            // touching the city data.
            removeEvent();
            Log.d("AOE", "LOGIN");
        }
    }

    @Override
    public void removeEvent() {
        sfs.removeEventListener("extensionResponse", this);
    }
}
