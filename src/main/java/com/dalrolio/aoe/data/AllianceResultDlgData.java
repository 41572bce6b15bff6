/*
 * Wraps alliance server responses and alliance list pages in one serializable carrier. Each static
 * factory reads values from a response map, or takes a page flag and a list, and fills only the
 * fields its case needs. All other fields stay at their defaults: 0 for ints and null for the flag
 * and the list.
 */
package com.dalrolio.aoe.data;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 联盟看板相关数据
 */
public class AllianceResultDlgData implements Serializable {

    private static final long serialVersionUID = -7350850411432889793L;
    private Boolean isLastPage;
    private int result;
    private int allianceId;
    private int x;
    private int y;
    private List list;

    /**
     * 设置联盟操作返回值, result为-1时不读取联盟ID
     */
    public static AllianceResultDlgData setResultData(Map<String, Object> map) {
        AllianceResultDlgData item = new AllianceResultDlgData();
        // Every value goes through toString and then Integer.valueOf, so a map entry of 5 or "5"
        // both yield 5. A missing key throws NullPointerException, and "5.0" throws
        // NumberFormatException.
        int result = Integer.valueOf(map.get("result").toString());
        item.setResult(result);
        // When result is -1, the alliance_id key need not be present and allianceId stays 0.
        if (result != -1) {
            item.setAllianceId(Integer.valueOf(map.get("alliance_id").toString()));
        }
        return item;
    }

    /**
     * Unlike setResultData, this reads alliance_id, x and y whatever the result is, so all four
     * keys must be present.
     */
    public static AllianceResultDlgData setResultDug(Map<String, Object> map) {
        AllianceResultDlgData item = new AllianceResultDlgData();
        item.setResult(Integer.valueOf(map.get("result").toString()));
        item.setAllianceId(Integer.valueOf(map.get("alliance_id").toString()));
        item.setX(Integer.valueOf(map.get("x").toString()));
        item.setY(Integer.valueOf(map.get("y").toString()));
        return item;
    }

    /**
     * 设置是否是联盟列表最后一页，以及数据列表
     */
    public static AllianceResultDlgData setResultListData(Boolean isLastPage, List list) {
        AllianceResultDlgData item = new AllianceResultDlgData();
        item.setIsLastPage(isLastPage);
        item.setList(list);
        return item;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public Boolean getIsLastPage() {
        return isLastPage;
    }

    public void setIsLastPage(Boolean isLastPage) {
        this.isLastPage = isLastPage;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getAllianceId() {
        return allianceId;
    }

    public void setAllianceId(int allianceId) {
        this.allianceId = allianceId;
    }

    public List getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }
}
