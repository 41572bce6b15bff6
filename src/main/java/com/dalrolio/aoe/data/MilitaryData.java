/*
 * Serializable record of one troop movement: counts of four troop kinds, attack and defence
 * coordinates, a timestamp and a move type. fromSFSArray builds one record per element of a server
 * array, copying each short key into its field. Counts are stored as read; no totals or checks are
 * computed.
 */
package com.dalrolio.aoe.data;

import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MilitaryData implements Serializable {

    private static final long serialVersionUID = 237565886326654123L;

    /**
     * All eleven fields are ints and default to 0; time holds the server timestamp as an int, so
     * it must fit in 32 bits.
     */
    private int id, // id 用于区分用
            infantry,// 步兵
            cavalry, // 骑兵
            archer, // 弓箭兵
            catapult, // 抛石车
            attackPosX, // 进攻位置x
            attackPosY, // 进攻位置y
            defensePosX, // 防守位置x
            defensePosY, // 防守位置y
            time, // 时间戳
            type; // 行军类型


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getInfantry() {
        return infantry;
    }

    public void setInfantry(int infantry) {
        this.infantry = infantry;
    }

    public int getCavalry() {
        return cavalry;
    }

    public void setCavalry(int cavalry) {
        this.cavalry = cavalry;
    }

    public int getArcher() {
        return archer;
    }

    public void setArcher(int archer) {
        this.archer = archer;
    }

    public int getCatapult() {
        return catapult;
    }

    public void setCatapult(int catapult) {
        this.catapult = catapult;
    }

    public int getAttackPosX() {
        return attackPosX;
    }

    public void setAttackPosX(int attackPosX) {
        this.attackPosX = attackPosX;
    }

    public int getAttackPosY() {
        return attackPosY;
    }

    public void setAttackPosY(int attackPosY) {
        this.attackPosY = attackPosY;
    }

    public int getDefensePosX() {
        return defensePosX;
    }

    public void setDefensePosX(int defensePosX) {
        this.defensePosX = defensePosX;
    }

    public int getDefensePosY() {
        return defensePosY;
    }

    public void setDefensePosY(int denfensPosY) {
        this.defensePosY = denfensPosY;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Needs a non-null array: size() is called with no null check. Every element must hold all
     * eleven int keys read below.
     */
    public static List<MilitaryData> fromSFSArray(ISFSArray array) {
        List<MilitaryData> list = new ArrayList<MilitaryData>();
        int size = array.size();
        for (int i = 0; i < size; i++) {
            MilitaryData data = new MilitaryData();
            ISFSObject obj = array.getSFSObject(i);

            data.setId(obj.getInt("id"));
            data.setInfantry(obj.getInt("infantry"));
            data.setCavalry(obj.getInt("cavalry"));
            data.setArcher(obj.getInt("archer"));
            data.setCatapult(obj.getInt("catapult"));
            // ax and ay are the attack position, dx and dy the defence position.
            data.setAttackPosX(obj.getInt("ax"));
            data.setAttackPosY(obj.getInt("ay"));
            data.setDefensePosX(obj.getInt("dx"));
            data.setDefensePosY(obj.getInt("dy"));
            // timestamp fills time and move_type fills type.
            data.setTime(obj.getInt("timestamp"));
            data.setType(obj.getInt("move_type"));

            list.add(data);
        }

        return list;
    }
}
