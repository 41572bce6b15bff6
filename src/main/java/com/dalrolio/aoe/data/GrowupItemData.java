/*
 * Builds the fixed list of resource display rows from a GrowupData, one row per resource type,
 * each with a current-over-maximum text and a per-hour rate text.
 */
package com.dalrolio.aoe.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GrowupItemData implements Serializable {

	private static final long serialVersionUID = -5660304075973967583L;
	
	private int type;
	private String Total; //当前容量
	private String capacity; //每小时收益

	/**
	 * Returns seven rows with types 1 to 7 in the order wood, stone, iron, crop, people, money and
	 * coin, or an empty list for null input. Totals are plain string joins, so a wood of "120" and
	 * a maxStore of "5000" give "120 / 5000", and null fields show as "null".
	 */
	public static List<GrowupItemData> setGrowList(GrowupData grow){
		List<GrowupItemData> growList=new ArrayList<GrowupItemData>();
		if(grow!=null){
			GrowupItemData woods=new GrowupItemData();
			woods.setType(1);
			woods.setTotal(grow.getWood() + " / " + grow.getMaxStore());
			woods.setCapacity(grow.getLumberMillH());
			growList.add(woods);
			
			GrowupItemData stones=new GrowupItemData();
			stones.setType(2);
			stones.setTotal(grow.getStone() + " / " + grow.getMaxStore());
			stones.setCapacity(grow.getStoneMineH());
			growList.add(stones);
			
			GrowupItemData irons=new GrowupItemData();
			irons.setType(3);
			irons.setTotal(grow.getIron() + " / " + grow.getMaxStore());
			irons.setCapacity(grow.getIronMineH());
			growList.add(irons);
			
			GrowupItemData crops=new GrowupItemData();
			crops.setType(4);
			crops.setTotal(grow.getCrop() + " / " + grow.getMaxStore());
			crops.setCapacity(grow.getCropLandH());
			growList.add(crops);
			
			GrowupItemData persons=new GrowupItemData();
			persons.setType(5);
			// People use free rather than population as the current count, and maxPopulation
			// instead of the shared store limit.
			persons.setTotal(grow.getFree()+" / "+grow.getMaxPopulation());
			persons.setCapacity(grow.getPopulationH());
			growList.add(persons);
			
			GrowupItemData moneys=new GrowupItemData();
			moneys.setType(6);
			moneys.setTotal(grow.getMoney());
			moneys.setCapacity(grow.getMoneyH());
			growList.add(moneys);
			
			GrowupItemData coins=new GrowupItemData();
			coins.setType(7);
			coins.setTotal(grow.getCoin());
			// Coin has no per-hour source in GrowupData, so its rate is fixed at "0"; the money
			// and coin totals carry no maximum.
			coins.setCapacity("0");
			growList.add(coins);
		}
		return growList;
	}


	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTotal() {
		return Total;
	}

	public void setTotal(String total) {
		Total = total;
	}

	public String getCapacity() {
		return capacity;
	}

	public void setCapacity(String capacity) {
		this.capacity = capacity;
	}
}
