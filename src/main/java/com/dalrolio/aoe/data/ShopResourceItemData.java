/*
 * Builds shop resource offers from an SFSArray and works out purchase limits from the city info
 * held by AppData. setShopResource maps each SFSObject to an item, and later calls use that item's
 * amount-to-coins ratio, warehouse capacity and current gold to size a purchase.
 */
package com.dalrolio.aoe.data;

import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShopResourceItemData implements Serializable {


	private static final long serialVersionUID = 3877787500275586593L;
	
	private int id;
	private int resType;
	private int coins;
	private int amount;
	
	public static List<ShopResourceItemData> setShopResource(SFSArray ary){
		
		List<ShopResourceItemData> list = new ArrayList<ShopResourceItemData>();
		if(ary!=null){
			for(int i=0;i<ary.size();i++){
				ShopResourceItemData item = new ShopResourceItemData();
				SFSObject obj = (SFSObject)ary.getSFSObject(i);
				item.setId(obj.getInt("id"));
				// The incoming type is shifted up by one, so a sent type of 4 becomes resType 5.
				item.setResType(obj.getInt("type")+1);
				item.setCoins(obj.getInt("coins"));
				item.setAmount(obj.getInt("amount"));
				// Items whose shifted type is 5 are kept out of the returned list.
				if(item.getResType()!=5){
					list.add(item);
				}
			}
		}
		return list;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getResType() {
		return resType;
	}
	public void setResType(int resType) {
		this.resType = resType;
	}
	public int getCoins() {
		return coins;
	}
	public void setCoins(int coins) {
		this.coins = coins;
	}
	public int getAmount() {
		return amount;
	}
	public void setAmount(int amount) {
		this.amount = amount;
	}
	/**
	 * Example: 3 units, amount 250, coins 100 gives 3*250/100 = 7. The long cast keeps the product
	 * from overflowing int.
	 */
	public int getMaxBuyableNumInShop(){
		
		// 最大可购买单位按单价换算成资源数量
		return (int) ((long) getMaxBuyUnit() * amount / coins);
		
	}
	
	
	// 计算最多可购买的单位
	public int getMaxBuyUnit(){
		
		int freeSpace = getFreeSpaceStore(); // 仓库剩余空间
		// Ceiling division: free space 250 at 100 per gold gives 2, then 3 after the remainder
		// check.
		int buyableUnit = freeSpace / getBuyableNumUsing_1_Gold();			
		if (freeSpace % getBuyableNumUsing_1_Gold() > 0) {
			buyableUnit++;
		}
		// A full store still yields at least one unit.
		if(buyableUnit == 0){
			buyableUnit = 1;
		}
		
		return Math.min(AppData.getInstance().getCityInfo().getGold(), buyableUnit);
				
	}
	
	public boolean canPutToStore(int buyUnit) {
		// The comparison is strict, so space exactly equal to the purchase fails.
		return (resType == 5
				|| getFreeSpaceStore() > getBuyableNumUsing_1_Gold() * buyUnit);
	}
	
	public int getFreeSpaceStore(){
		int i;
		if(resType==5){
			i = AppData.getInstance().getCityInfo().getGold() * getBuyableNumUsing_1_Gold();
		}else{
			int maxStore = AppData.getInstance().getCityInfo().getMaxStore();
			double currentRes = AppData.getInstance().getCityInfo().getAssetsValue(getResType());
			i = (int)(maxStore - currentRes);
		}
		return i;
	}
	
	public int getBuyableNumUsing_1_Gold(){
		
		// Integer division, so amount 250 and coins 100 give 2.
		return amount/coins;
		
	}
	
	
}
