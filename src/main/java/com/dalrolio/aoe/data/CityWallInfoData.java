/*
 * Holds a full hero list and a second list of heroes. getTroopsList rebuilds the second list by
 * hero id from the full list, so callers get the full list's HeroData objects in its order.
 */
package com.dalrolio.aoe.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CityWallInfoData implements Serializable {

    private static final long serialVersionUID = 8614061779404995243L;

    private List<HeroData> troopsList;// 在城内或者城外的英雄列表

    private List<HeroData> allHeroList;//完整英雄列表

    /**
     * troopsList 为null 为所有hero在城内
     * 空list为所有hero在城外
     */
    public List<HeroData> getTroopsList() {
        // With no full list this returns null, and when troopsList is null it returns a fresh
        // empty list. Ids that are missing from the full list are dropped, and a duplicated id
        // counts once.
        if(allHeroList == null)
        {
            return null;
        }

        if(troopsList != null)
        {
            Set<Integer> heroMap = new HashSet<Integer>();
            for(HeroData h : troopsList)
            {
                heroMap.add(h.getHeroId());
            }

            List<HeroData> retList = new ArrayList<HeroData>();
            for(HeroData hero : allHeroList)
            {
                if (heroMap.contains(hero.getHeroId())) {
                    retList.add(hero);
                }
            }

            return retList;
        }
        return new ArrayList<HeroData>();
    }

    public void setTroopsList(List<HeroData> diaoyueList) {
        this.troopsList = diaoyueList;
    }

    public List<HeroData> getAllHeroList() {
        return allHeroList;
    }

    public void setAllHeroList(List<HeroData> whoList) {
        this.allHeroList = whoList;
    }

}
