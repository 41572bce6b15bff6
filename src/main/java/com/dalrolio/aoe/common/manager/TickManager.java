/*
 * Singleton that runs one Android CountDownTimer per UpgradeData record, keyed by the record's
 * server id, and passes start, tick and finish events to observers registered per type. addNewTick
 * calls timerStart, which stores and starts the timer, tells the tip list view and sets a wake-up
 * alarm, and then calls notifyStart. While running, each timer calls notifyTick about once a
 * second. When it ends, it decrements timerCount, reports to UpgradeLogic by type range, and calls
 * notifyTickFinish, which notifies observers and removes the timer from the map. Types 150 to 199
 * are fight types: their observers are cast to UnionKeyObserver and are also matched by id.
 */
package com.dalrolio.aoe.common.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;

import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.UpgradeData;
import com.dalrolio.aoe.logic.UpgradeLogic;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class TickManager {

    private static final String TAG = "TickManager";
    /**
     * Lazily created sole instance; set and initialised only inside getInstance.
     */
    private static TickManager sMe;
    /**
     * Tick interval in milliseconds, so onTick runs about once per second.
     */
    private static final int sCountDownInterval = 1000;
    /**
     * Running timers keyed by UpgradeData server id; stays null until the first timerStart, which
     * is why most readers check for null.
     */
    private Map<Integer, TickTimer> timers;
    /**
     * Observer lists keyed by type; created on the first registerObserver and cleared by syncTicks
     * with an empty list.
     */
    private Map<Integer, List<TickObserver>> observers;
    private UpgradeLogic upgradeLogic;
    /**
     * Incremented once per started timer; decremented in onFinish, cancelTick and cancelAllTicks,
     * and reset to zero by syncTicks; hasTimerTick reads it.
     */
    private AtomicInteger timerCount;

    private UpgradeAndProduceCenterHandler mHandler;

    public static interface TickObserver {
        /**
         * delayTime receives UpgradeData.getTime(), the total length in seconds, while onTick
         * receives the remaining milliseconds.
         */
        public void onStart(int delayTime);

        public void onTick(long millisUntilFinished);

        public void onFinish();
    }

    /**
     * Observers registered under a fight type must implement this, because the notify methods cast
     * them and compare getId with the timer's server id.
     */
    public static interface UnionKeyObserver extends TickObserver {
        public int getId();
    }

    private class TickTimer extends CountDownTimer {

        private int type;

        private int serverId;

        private long finishTime;

        private UpgradeData tipData;

        private int level;

        private int count;

        public TickTimer(int type, long millisInFuture,
                long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.type = type;
            // Wall-clock end used by getFinishSeconds, e.g. 30000 ms created at time T gives T +
            // 30000; timerStart calls start right after construction.
            this.finishTime = System.currentTimeMillis() + millisInFuture;
        }

        public UpgradeData getTipData() {
            return tipData;
        }

        public void setTipData(UpgradeData tipData) {
            this.tipData = tipData;
        }

        public void setLevel(int lvl) {
            this.level = lvl;
        }

        public void setCount(int count) {
            this.count = count;
        }
        
        public long getFinishTime() {
            return finishTime;
        }

        public int getServerId() {
            return serverId;
        }

        public void setServerId(int serverId) {
            this.serverId = serverId;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getLevel() {
            return level;
        }

        public int getCount() {
            return count;
        }

        public void onFinish() {
            // tipData is set by timerStart before start(), so it is present here.
            Log.d(TAG, "timer onFinish, detail : " + tipData.toString());
            int currentTimerCount = timerCount.decrementAndGet();
            Log.d(TAG, " a timer has finished, current timer count is "
                    + currentTimerCount);
            // report the finished training or tip to the server
            
            if(type == 100 || type == 101 || type == 102 || type == 103) {
                upgradeLogic.trainingComplete(serverId, type, count);
            } else if(type == 150 || type == 151
                    || type == 152 || type == 153) {
                upgradeLogic.csFinishTip(serverId, type);
            } else if(type >= 0 && type < 100) {
                upgradeLogic.csFinishTip(serverId, type);
            }

            // Passes control to notifyTickFinish, which also drops this timer from the timers map.
            notifyTickFinish(type, serverId);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            notifyTick(type, serverId, millisUntilFinished);
        }

        /**
         * Stops ticking and runs the observer and map clean-up without reporting to the server or
         * touching timerCount; cancelTick and cancelAllTicks adjust the count themselves.
         */
        public void forceFinish() {
            cancel();
            notifyTickFinish(type, serverId);

        }
    }

    private TickManager() {

    }

    public synchronized static TickManager getInstance() {
        if (sMe == null) {
            sMe = new TickManager();
            // init runs before the instance is returned, so callers never see null counter or
            // logic fields.
            sMe.init();
        }
        return sMe;
    }

    private void init() {
        timerCount = new AtomicInteger(0);
        mHandler = UpgradeAndProduceCenterHandler.getInstance();
        // UpgradeLogic sends its results to the shared UpgradeAndProduceCenterHandler.
        upgradeLogic = new UpgradeLogic(mHandler);
    }

    public UpgradeLogic getUpgradeLogic() {
        return upgradeLogic;
    }

    /**
     * some interfaces used for listen tiplist events
     * 
     */
    public static interface TickListViewInterface {
        public void onTickRequest(UpgradeData data);

        public void onClear();
    }

    private TickListViewInterface tickListView;

    public boolean hasTimerTick() {
        // Counts started timers, not map entries, so it follows every increment and decrement of
        // timerCount.
        return timerCount.get() > 0;
    }

    public void setTickListView(TickListViewInterface listViewAdapter) {
        // When a view is already set, onClear is called on the adapter passed in here, not on the
        // previous one, before the new one is stored.
        if (tickListView != null) {
            removeTickListView(listViewAdapter);
        }
        this.tickListView = listViewAdapter;
    }

    public void removeTickListView(TickListViewInterface listViewAdapter) {
        listViewAdapter.onClear();
    }

    private void timerStart(UpgradeData upgradeData) {
        // The duplicate-id check only runs once the map exists; the first call just creates it.
        if (timers == null) {
            timers = new HashMap<Integer, TickTimer>();
        } else if (timers.containsKey(upgradeData.getId())) {
            Log.e(TAG,
                    "The timer has already start : " + upgradeData.toString());
            return;
        }
        // Seconds become milliseconds, e.g. a time of 45 gives a 45000 ms countdown.
        TickTimer timer = new TickTimer(upgradeData.getType(), upgradeData
                .getTime() * 1000, sCountDownInterval);
        // The timer is put in the map before start() so later notifications can find it.
        timers.put(upgradeData.getId(), timer);
        timer.setTipData(upgradeData);
        timer.setCount(upgradeData.getAmount());
        timer.setServerId(upgradeData.getId());
        timer.start();

        int currentTimerCount = timerCount.incrementAndGet();
        Log.d(TAG, "add new timer, serverid=" + upgradeData.getId()
                + ",current timer count is " + currentTimerCount);
        // notify the tiplist adapter
        if (tickListView != null) {
            tickListView.onTickRequest(upgradeData);
        }
        
        // Schedules a wake-up broadcast to NotificationReceiver carrying the type. The request
        // code is the type and the intents differ only in extras, so timers of the same type share
        // one PendingIntent, and the later alarm replaces the earlier one.
        Intent intent = new Intent(GameContext.getActivityInstance(),
                NotificationReceiver.class);
        intent.putExtra("type", upgradeData.getType());
        PendingIntent sender = PendingIntent.getBroadcast(
                GameContext.getActivityInstance(), upgradeData.getType(), intent, 0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Alarm time is now plus the same seconds as the countdown, e.g. 90 gives an alarm 90 s
        // from now.
        calendar.add(Calendar.SECOND, upgradeData.getTime());
        AlarmManager am = (AlarmManager) GameContext.getActivityInstance()
                .getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);

    }

    /**
     * get the tip data of all running timers
     * 
     * @return the tip list, or null if there is no timer
     */
    public List<UpgradeData> getAllTipData() {
        // Returns null rather than an empty list; the list follows HashMap iteration order.
        if (timers == null || timers.isEmpty()) {
            return null;
        }
        List<UpgradeData> list = new ArrayList<UpgradeData>();
        synchronized (timers) {
            Set<Integer> set = timers.keySet();
            Iterator<Integer> it = set.iterator();
            while (it.hasNext()) {
                int key = it.next();
                TickTimer t = timers.get(key);
                list.add(t.getTipData());
            }
            return list;
        }

    }
    
    public void refreshTipsOnUIThread() {
        // Force-finishes the current timers on the calling thread, then rebuilds them from the
        // city tips on the UI thread, so the new CountDownTimers are created there.
        cancelAllTicks();
        GameContext.getActivityInstance().runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                List<UpgradeData> list = AppData.getInstance().getCityInfo().getTips();
                // With no tips, nothing is restarted and the manager is left with no timers.
                if(list != null && list.size() > 0) {
                    for(UpgradeData data : list) {
                        addNewTick(data);
                    }
                }
            }
        });
    }

    /********************* tick timer functions **************************/

    synchronized public void registerObserver(TickObserver ob, int type) {

        // The same observer may be registered under several types, but adding it twice under one
        // type throws IllegalStateException.
        if (observers == null) {
            observers = new HashMap<Integer, List<TickObserver>>();
        }

        List<TickObserver> list = observers.get(type);
        if (list == null) {
            list = new ArrayList<TickObserver>();
            list.add(ob);
            observers.put(type, list);
        } else {
            if (list.contains(ob)) {
                throw new IllegalStateException(
                        "the observer has exists in list");
            }
            list.add(ob);
        }
        Log.d(TAG, "registerObserver, type=" + type + ", observer's count="
                + list.size());
    }

    /**
     * Start listener after tick timer starts
     * 
     * @param data
     */
    synchronized private void notifyStart(UpgradeData data) {
        // Notifies only observers of data's type; for fight types only the observer whose id
        // equals the data id is called, with the length in seconds.
        if (observers == null) {
            Log.e(TAG, "The observers is null");
            return;
        }

        synchronized (observers) {
            if (observers.isEmpty()) {
                Log.e(TAG,
                        "The observers is empty, cannot notify any observers in it.");
                return;
            }

            List<TickObserver> list = observers.get(data.getType());
            if (list == null) {
                Log.e(TAG, "the list associate with key(" + data.getType()
                        + ") is null, cannot nitify the observers in it.");
                return;
            }
            for (TickObserver ob : list) {
                if (ob != null) {
                    // A fight-type list must hold only UnionKeyObserver instances, or this cast
                    // throws ClassCastException.
                    if (isFight(data.getType())) {
                        UnionKeyObserver unionOb = (UnionKeyObserver) ob;
                        if (unionOb.getId() == data.getId()) {
                            unionOb.onStart(data.getTime());
                        }
                    } else {
                        ob.onStart(data.getTime());
                    }
                }
            }
        }
    }

    private boolean isFight(int type) {
        // Fight types span 150 to 199 inclusive.
        return type >= 150 && type < 200;
    }

    private void removeFinishedTimer(int type, int id) {
        // Fight timers are removed by id; every other type removes all timers of that type, e.g.
        // two running type-5 timers both go when one finishes.
        if (isFight(type)) {
            cancelTimerById(id);
        } else {
            cancelTimer(type);
        }
    }

    /**
     * notify all observers that the tick has finished
     * 
     * @param type
     * @param id
     */
    synchronized public void notifyTickFinish(int type, int id) {
        // Every early return still calls removeFinishedTimer, so a finished timer leaves the map
        // even when no observer listens.
        if (observers == null) {
            Log.e(TAG,
                    "The observers is null or empty, cannot notify any observers in it.");
            removeFinishedTimer(type, id);
            return;
        }
        synchronized (observers) {
            Log.d(TAG, "notifyTickFinish, type=" + type + ", id=" + id);

            if (observers == null || observers.isEmpty()) {
                Log.e(TAG,
                        "The observers is null or empty, cannot notify any observers in it.");
                removeFinishedTimer(type, id);
                return;
            }

            List<TickObserver> list = observers.get(type);
            if (list == null) {
                Log.e(TAG, "the list associate with key(" + type
                        + ") is null, cannot nitify the observers in it.");
                removeFinishedTimer(type, id);
                return;
            }

            synchronized (list) {
                // In a fight type, the matching observer gets onFinish and is removed, so it is
                // notified once; the timer is removed by id after the loop in any case.
                if(isFight(type)) {
                    Iterator<TickObserver> it = list.iterator();
                    while(it.hasNext()) {
                        UnionKeyObserver unionOb = (UnionKeyObserver) it.next();
                        if(unionOb.getId() == id) {
                            unionOb.onFinish();
                            it.remove();
    
                            if (timers != null && timers.size() != 0) {
                                cancelTimerById(id);
                            }
                        }
                    }
                    cancelTimerById(id);
                } else {
                    // For other types, every observer of the type gets onFinish and stays
                    // registered, then all timers of that type are cancelled and removed.
                    for (TickObserver ob : list) {
                        if (ob != null) {
                            ob.onFinish();
                        }
                    }
                    
                    if (timers != null && timers.size() != 0) {
                        cancelTimer(type);
                    }
                }
            }
        }
    }

    private synchronized void notifyTick(int gbtType, int id,
            long millisUntilFinished) {
        // Types with no registered list are skipped silently; for fight types only the observer
        // whose id matches gets the tick.
        if (observers != null) {
            synchronized (observers) {
                if (observers.containsKey(gbtType)) {
                    List<TickObserver> list = observers.get(gbtType);
                    if (list != null) {
                        for (TickObserver ob : list) {
                            if (ob != null) {
                                if(isFight(gbtType) == false || ((UnionKeyObserver) ob).getId() == id) {
                                    ob.onTick(millisUntilFinished);
                                }
                            }
                        }
                    } else {
                        Log.e(TAG, "List<TickObserver is null");
                    }
                }
            }
        }
    }

    private synchronized void cancelTimer(int type) {
        // Removing through the keySet iterator also removes the entry from the map.
        if (timers == null || timers.isEmpty()) {
            return;
        }
        synchronized (timers) {
            Set<Integer> set = timers.keySet();
            Iterator<Integer> it = set.iterator();
            while (it.hasNext()) {
                TickTimer t = timers.get(it.next());
                if (t.getType() == type) {
                    t.cancel();
                    it.remove();
                }
            }
        }
    }
    
    private synchronized void cancelTimerById(int id) {
        // Scans all keys and removes the entry equal to id; a missing id changes nothing.
        if (timers == null || timers.isEmpty()) {
            return;
        }
        synchronized (timers) {
            Set<Integer> set = timers.keySet();
            Iterator<Integer> it = set.iterator();
            while (it.hasNext()) {
                int key = it.next();
                TickTimer t = timers.get(key);
                if (key == id) {
                    t.cancel();
                    it.remove();
                }
            }
        }
    }

    public synchronized void unregisterObserver(int type) {
        // Assumes registerObserver has run, since observers is only created there.
        Log.d(TAG, "unregister all observer for type=" + type);

        observers.remove(type);
    }

    synchronized public void unregisterObserver(int type, TickObserver ob) {
        Log.d(TAG, "unregister observer ,type=" + type);

        // Removes one observer from one type's list; an empty list stays in the map.
        List<TickObserver> list = observers.get(type);
        if (list == null) {
            Log.e(TAG, "the observer for key:" + type
                    + " is empty, cannot unregister it");
            return;
        }
        if (list.contains(ob)) {
            list.remove(ob);
        } else {
            Log.w(TAG, "the observer list does not contain value " + ob
                    + ", cannot remove it");
        }
    }
    
    /**
     * Compares by reference and removes the observer from every type's list; emptied lists remain
     * as keys.
     */
    synchronized public void unregisterObserver(TickObserver ob) {
       if(observers != null) {
           synchronized(observers) {
               Set<Integer> set = observers.keySet();
               Iterator<Integer> it = set.iterator();
               while(it.hasNext()) {
                   int key = it.next();
                   List<TickObserver> list = observers.get(key);
                   if(list != null) {
                       Iterator<TickObserver> obIt = list.iterator();
                       while(obIt.hasNext()) {
                           if(ob == obIt.next()) {
                               obIt.remove();
                           }
                       }
                   }
               }
           }
       }
    }

    /**
     * cancel one timer
     * 
     * @param id
     */
    synchronized public void cancelTick(int id) {
        // id must be a running timer; forceFinish already removes it through notifyTickFinish, and
        // timerCount is decremented once here.
        TickTimer timer = timers.get(id);
        timer.forceFinish();
        timers.remove(id);
        int currentTimerCount = timerCount.decrementAndGet();
        Log.d(TAG, "a timer has been canceled, current timer count is "
                + currentTimerCount);
    }
    
    public int getFinishSeconds(int type) {
        // Uses the first timer of the type in HashMap order; integer division truncates, e.g. 2999
        // ms left gives 2, and returns 0 when no timer matches.
        int seconds = 0;
        if (timers == null) {
            return seconds;
        }
        synchronized(timers) {
            Set<Integer> set = timers.keySet();
            Iterator<Integer> it = set.iterator();
            while(it.hasNext()) {
                TickTimer ti = timers.get(it.next());
                if(ti.getType() == type) {
                    return seconds = (int)((ti.getFinishTime() - System.currentTimeMillis()) / 1000);
                }
            }
        }
        return seconds;
    }

    public synchronized void cancelAllTicks() {
        if (timers == null || timers.isEmpty()) {
            return;
        }
        // Timers are copied into a list first because forceFinish removes map entries, which would
        // break iteration over the key set.
        Set<Integer> set = timers.keySet();
        Iterator<Integer> it = set.iterator();
        List<TickTimer> listForFinish = new ArrayList<TickTimer>();
        while (it.hasNext()) {
            TickTimer timer = timers.get(it.next());
            listForFinish.add(timer);
            // Decrements once per timer, since forceFinish leaves timerCount alone; nothing is
            // reported to the server.
            timerCount.decrementAndGet();
        }
        
        for(TickTimer timer : listForFinish) {
            timer.forceFinish();
        }
    }

    /**
     * if there is such type timer
     * @param type
     * @return
     */
    public synchronized boolean isExistTick(int type) {
        // Null map means no timer was ever started.
        if(timers == null) {
            return false;
        } else {
            return isTimerContainType(type);
        }
    }
    
    /**
     * Holds no lock itself, so it depends on the synchronized caller.
     */
    private boolean isTimerContainType(int type) {
        boolean isContain = false;
        if(timers != null) {
            Set<Integer> set = timers.keySet();
            Iterator<Integer> it = set.iterator();
            TickTimer ti;
            while(it.hasNext()) {
                ti = timers.get(it.next());
                if(ti.getType() == type) {
                    isContain = true;
                    break;
                }
            }
            
        }
        return isContain;
    }

    /************************ other functions *************************/
    /**
     * add a new tick information to the timer
     * 
     * @param data
     */
    public synchronized void addNewTick(UpgradeData data) {
        // If the id is already running, timerStart returns early, but notifyStart still runs and
        // observers get onStart again.
        Log.d(TAG, "add a new tick information : " + data.toString());
        timerStart(data);
        notifyStart(data);

    }

    public synchronized void syncTicks(List<UpgradeData> dataList) {
        
        // With a null or empty list, every timer is cancelled without finish callbacks, the count
        // is reset and all observers are dropped.
        if(dataList == null || dataList.isEmpty()) {
            if (timers != null) {
                for (TickTimer t : timers.values()) {
                    t.cancel();
                }
                timers.clear();
            }
            timerCount.set(0);
            if (observers != null) {
                observers.clear();
            }
            return;
        }

        // A non-empty list only adds timers; existing ones are kept, and ids already present are
        // skipped by timerStart.
        for (UpgradeData data : dataList) {
            addNewTick(data);
        }

    }

    public int getCountByType(int type) {
        // Returns the amount of the first timer of the type in HashMap order, or 0 when none
        // exists.
        int count = 0 ;
        if(timers != null) {
            Set<Integer> set = timers.keySet();
            Iterator<Integer> it = set.iterator();
            while(it.hasNext()) {
                TickTimer ti = timers.get(it.next());
                if(ti.getType() == type) {
                    count = ti.getCount();
                    break;
                }
            }
            
        }
        return count;
    }
}
