/*
 * Turns an array of member maps from the server into a list of member records, in the array's
 * order. Ids, levels and contribution are converted to ints, and the creation timestamp is
 * formatted with DateUtil into a month-day hour:minute string.
 */
package com.dalrolio.aoe.data;

import com.dalrolio.aoe.common.util.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 玩家联盟数据
 */
public class AllianceUserData implements Serializable {

    private static final long serialVersionUID = 6213381500279332704L;
    private int gameuid;
    private String createTime;
    private String displayName;
    private int level;
    private int contribution;

    /**
     * Returns an empty list, never null, when datas is null. Each element must be a Map with
     * gameuid, contribution, createtime, level and displayname keys; otherwise the cast or
     * toString throws and no list is returned.
     */
    public static List<AllianceUserData> setUserList(Object[] datas) {
        List<AllianceUserData> list = new ArrayList<AllianceUserData>();

        if (datas != null) {
            // 联盟成员列表数据
            for (int i = 0; i < datas.length; i++) {
                AllianceUserData data = new AllianceUserData();
                Map<String, Object> map = (Map<String, Object>) datas[i];
                data.setGameuid(Integer.valueOf(map.get("gameuid").toString()));
                data.setContribution(Integer.valueOf(map.get("contribution").toString()));
                // The raw createtime value is passed as a string along with the pattern "MM-dd
                // HH:mm", so the stored createTime is the formatted text, not the timestamp.
                String time = DateUtil.TimeStampDate(map.get("createtime").toString(), "MM-dd HH:mm");

                data.setCreateTime(time);
                data.setLevel(Integer.valueOf(map.get("level").toString()));
                data.setDisplayName(map.get("displayname").toString());
                list.add(data);
            }
            return list;
        } else {
            return list;
        }
    }

    public int getGameuid() {
        return gameuid;
    }

    public void setGameuid(int gameuid) {
        this.gameuid = gameuid;
    }

    public int getContribution() {
        return contribution;
    }

    public void setContribution(int contribution) {
        this.contribution = contribution;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
