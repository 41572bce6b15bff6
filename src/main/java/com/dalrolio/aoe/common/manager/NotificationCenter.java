/*
 * Keeps one shared registry that maps a message name to the observers registered for it, each
 * observer being a target object plus the name of one of its methods. addObserver creates the
 * per-name list on first use and refuses a second entry for the same target. postNotification
 * calls each listed observer's method by reflection, passing the posted object. removeObserver
 * deletes a target's entries and drops the name once its list is empty.
 */
package com.dalrolio.aoe.common.manager;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NotificationCenter {
	/**
	 * Created lazily by sharedNotifCenter under the class lock, so every caller gets the same
	 * registry.
	 */
	private static NotificationCenter sInstance;
	/**
	 * Keyed by message name; removeObserver deletes a key when its list empties.
	 */
	private Map<String, List<NotificationObserver>> mObserverMap;

	private static final String TAG = "NotificationCenter";

	private NotificationCenter() {
		mObserverMap = new HashMap<String, List<NotificationObserver>>();
	}

	public static synchronized NotificationCenter sharedNotifCenter() {
		if (sInstance == null) {
			sInstance = new NotificationCenter();
		}
		return sInstance;
	}

	/**
	 * 添加观察者
	 * 
	 * @param target
	 *            观察者
	 * @param selector
	 *            要执行的方法名
	 * @param messageName
	 *            想要监听的消息的key
	 * @param object
	 *            传递给观察者的自身信息
	 */
	public void addObserver(Object target, String selector, String messageName, Object object) {
		List<NotificationObserver> list = null;
		// The list is created and stored only the first time a name is observed; later calls reuse
		// it.
		if (mObserverMap.containsKey(messageName)) {
			list = mObserverMap.get(messageName);
		} else {
			synchronized (mObserverMap) {
				list = new ArrayList<NotificationObserver>();
				mObserverMap.put(messageName, list);
			}
		}
		synchronized (list) {
			for (NotificationObserver ob : list) {
				// Duplicates are matched by target identity, so registering the same object again
				// with a different selector is logged and ignored.
				if (ob.getTarget() == target && TextUtils.equals(ob.getMessageName(), messageName)) {
					Log.e(TAG, "Duplicated observer for key '" + messageName + "' and target '" + target + "'");
					return;
				}
			}

			NotificationObserver notiOb = new NotificationObserver();
			notiOb.setSelector(selector);
			notiOb.setTarget(target);
			notiOb.setMessageName(messageName);

			Log.d(TAG, "add observer for key '" + messageName + "', target is " + target + ", selector is " + selector);

			list.add(notiOb);
		}

	}

	/**
	 * 取消观察
	 * 
	 * @param target
	 *            观察者
	 * @param messageName
	 *            消息key
	 */
	public void removeObserver(Object target, String messageName) {
		synchronized (mObserverMap) {
			List<NotificationObserver> list = mObserverMap.get(messageName);
			if (list == null) {
				return;
			}
			Iterator<NotificationObserver> iterator = list.iterator();
			while (iterator.hasNext()) {
				NotificationObserver ob = iterator.next();
				// Every entry for this target under the key is removed, not just the first.
				if (ob.getTarget() == target && TextUtils.equals(ob.getMessageName(), messageName)) {
					iterator.remove();

					Log.d(TAG, "remove observer for key '" + messageName + "', target is " + target);
				}
			}

			// Dropping the empty list makes postNotification's containsKey check fail, so the key
			// costs nothing afterwards.
			if (list.isEmpty()) {
				mObserverMap.remove(messageName);
			}

		}
	}

	/**
	 * 发出通知信息
	 * 
	 * @param messageName
	 *            消息key
	 * @param object
	 *            传递的参数
	 */
	public void postNotification(String messageName, Object object) {
		if (mObserverMap.containsKey(messageName)) {
			List<NotificationObserver> list = mObserverMap.get(messageName);
			assert list != null : "observer list for key '" + messageName + "' is null";
			int receiverCount = 0;
			synchronized (list) {
				// Iterating a copy lets a callback add or remove observers for this key without
				// breaking the loop; observers added during the post are not called until the next
				// post.
				for (NotificationObserver ob : new ArrayList<NotificationObserver>(list)) {

					ob.performSelector(object);
					// Counts invocation attempts, including ones whose reflection failed, because
					// performSelector swallows its exceptions.
					receiverCount++;
				}
			}

			Log.d(TAG, "post notification for key '" + messageName + "', receiver count is " + receiverCount);

		}
	}

	/**
	 * One registration: the object to call, the method name to look up, and the key it listens to.
	 */
	private class NotificationObserver {
		private Object target;
		private String selector;
		private String messageName;

		public Object getTarget() {
			return target;
		}

		public void setTarget(Object target) {
			this.target = target;
		}

		public String getSelector() {
			return selector;
		}

		public void setSelector(String selector) {
			this.selector = selector;
		}

		public String getMessageName() {
			return messageName;
		}

		public void setMessageName(String messageName) {
			this.messageName = messageName;
		}

		public void performSelector(Object args) {
			try {
				// getMethod finds only a public method taking exactly one Object parameter, e.g.
				// selector "onUpdate" needs public void onUpdate(Object), not onUpdate(String); a
				// failing lookup or call is printed and skipped, so later observers still run.
				Method method = target.getClass().getMethod(selector, Object.class);
				method.invoke(target, args);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
	}
}
