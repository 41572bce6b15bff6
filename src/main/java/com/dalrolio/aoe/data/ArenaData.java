/*
 * Holds a player's arena state built from a SmartFoxServer object: rank, challenge count, two
 * timers, the opponent list, optional rewards and troops. fromSFSObject reads the top-level keys
 * and hands the opponent array to ArenaUser.fromSFSArray, which sorts the entries with
 * UserRankComparator. It hands the troop array to HeroData.fromSFSArray. Report turns a separate
 * array of battle-report objects into a list in the order received. The nested types keep no
 * shared state; each parse builds fresh objects.
 */
package com.dalrolio.aoe.data;

import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 竞技场整体数据
 */
public class ArenaData implements Serializable {

    /**
     * Fixed version id for Java serialization; changing it makes previously serialized ArenaData
     * instances fail to deserialize.
     */
    private static final long serialVersionUID = 3421126779510885020L;
    //个人排名
    private int myRank;
    //发起战斗的次数
    private int challengeCount;
    //下一次发起战斗需要等待的时间
    private int nextChallengeTime;
    //下一次领取积分(铜币)的时间
    private int nextRewardTime;
    //竞技场前5对手
    private List<ArenaUser> preFiveHerosArray;
    //当前所得英雄id
    private int rewardHero;
    //当前所得金币
    private int rewardGold;
    //当前所得铜钱
    private int rewardCoin;
    //部队
    private List<HeroData> troops;
    //战报
    private List<BattleData> battles;

    public int getMyRank() {
        return myRank;
    }

    public void setMyRank(int myRank) {
        this.myRank = myRank;
    }

    public int getChallengeCount() {
        return challengeCount;
    }

    public void setChallengeCount(int challengeCount) {
        this.challengeCount = challengeCount;
    }

    public int getNextChallengeTime() {
        return nextChallengeTime;
    }

    public void setNextChallengeTime(int nextChallengeTime) {
        this.nextChallengeTime = nextChallengeTime;
    }

    public int getNextRewardTime() {
        return nextRewardTime;
    }

    public void setNextRewardTime(int nextRewardTime) {
        this.nextRewardTime = nextRewardTime;
    }

    public List<ArenaUser> getPreFiveHerosArray() {
        return preFiveHerosArray;
    }

    public void setPreFiveHerosArray(List<ArenaUser> preFiveHerosArray) {
        this.preFiveHerosArray = preFiveHerosArray;
    }

    public int getRewardHero() {
        return rewardHero;
    }

    public void setRewardHero(int rewardHero) {
        this.rewardHero = rewardHero;
    }

    public int getRewardGold() {
        return rewardGold;
    }

    public void setRewardGold(int rewardGold) {
        this.rewardGold = rewardGold;
    }

    public int getRewardCoin() {
        return rewardCoin;
    }

    public void setRewardCoin(int rewardCoin) {
        this.rewardCoin = rewardCoin;
    }

    public List<HeroData> getTroops() {
        return troops;
    }

    public void setTroops(List<HeroData> troops) {
        this.troops = troops;
    }

    public List<BattleData> getBattles() {
        return battles;
    }

    public void setBattles(List<BattleData> battles) {
        this.battles = battles;
    }

    /**
     * 解析竞技场数据
     * @param obj 服务器返回的竞技场SFSObject
     */
    public static ArenaData fromSFSObject(ISFSObject obj) {
        // The keys rank, fight, wait, next and opponent are read without a containsKey check,
        // while reward and troop are checked first. The battles field is not filled here, so it
        // stays null until setBattles is called.
        ArenaData data = new ArenaData();
        //个人排名
        data.setMyRank(obj.getInt("rank"));
        //发起战斗的次数
        data.setChallengeCount(obj.getInt("fight"));
        //下一次发起战斗需要等待的时间
        data.setNextChallengeTime(obj.getInt("wait"));
        //下一次领取积分(铜币)的时间
        data.setNextRewardTime(obj.getInt("next"));
        //竞技场前5对手
        data.setPreFiveHerosArray(ArenaUser.fromSFSArray(obj.getSFSArray("opponent")));
        // The reward sub-object and each of its three keys are optional, and a missing key leaves
        // that field at its default 0. For example, a reward holding only gold=50 yields
        // rewardGold 50, rewardHero 0 and rewardCoin 0; no reward key at all leaves all three at
        // 0.
        if (obj.containsKey("reward")) {
            ISFSObject rewardObj = obj.getSFSObject("reward");
            if (rewardObj.containsKey("hero")) {
                //当前所得英雄id
                data.setRewardHero(rewardObj.getInt("hero"));
            }
            if (rewardObj.containsKey("gold")) {
                //当前所得金币
                data.setRewardGold(rewardObj.getInt("gold"));
            }
            if (rewardObj.containsKey("coin")) {
                //当前所得铜钱
                data.setRewardCoin(rewardObj.getInt("coin"));
            }
        }
        // The key troop is checked before troops, so if both are present only troop is used. With
        // neither key, an empty SFSArray is still passed through HeroData.fromSFSArray, so troops
        // is set from that call rather than left null.
        if (obj.containsKey("troop")) {
            //部队
            data.setTroops(HeroData.fromSFSArray(obj.getSFSArray("troop")));
        } else if (obj.containsKey("troops")) {
            //部队
            data.setTroops(HeroData.fromSFSArray(obj.getSFSArray("troops")));
        } else {
            //部队
            data.setTroops(HeroData.fromSFSArray(new SFSArray()));
        }
        // The returned object is new on each call and shares no state with earlier results.
        return data;
    }

    /**
     * One opponent entry in the arena list; it is Serializable so it can travel inside a
     * serialized ArenaData.
     */
    public static class ArenaUser implements Serializable {
        private static final long serialVersionUID = 1L;
        //id
        private int id;
        //头像
        private int head;
        //昵称
        private String name;
        //玩家等级
        private int level;
        //排名
        private int rank;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getHead() {
            return head;
        }

        public void setHead(int head) {
            this.head = head;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        /**
         * Each array element is read as an SFSObject with the keys id, head, nickname, level and
         * rank. An empty array gives an empty list. The list is built completely before it is
         * sorted once.
         */
        public static List<ArenaUser> fromSFSArray(ISFSArray array) {
            List<ArenaUser> list = new ArrayList<ArenaUser>();
            int size = array.size();
            for (int i = 0; i < size; i++) {
                ISFSObject obj = array.getSFSObject(i);
                ArenaUser user = new ArenaUser();
                //id
                user.setId(obj.getInt("id"));
                //头像
                user.setHead(obj.getInt("head"));
                //昵称
                user.setName(obj.getUtfString("nickname"));
                //玩家等级
                user.setLevel(obj.getInt("level"));
                //排名
                user.setRank(obj.getInt("rank"));
                list.add(user);
            }
            // Orders by rank, largest number first, so opponents with ranks 3, 10 and 7 come out
            // as 10, 7, 3. Entries with equal ranks keep their input order because
            // Collections.sort is stable.
            Collections.sort(list, new UserRankComparator());
            return list;
        }
    }

    /**
     * One battle-report entry, filled only by Report.fromSFSArray. Unlike ArenaUser it does not
     * implement Serializable.
     */
    public static class Report {
        //玩家ID
        private int userId;
        //是否是新的
        private boolean isNew;
        //挑战结果
        private int result;
        //攻击方名
        private String name;
        //战报
        private String battle;
        //战报类型
        private int type;
        /**
         * The opponent read from the key "opponent".
         */
        private int opponent;
        //时间
        private long time;

        public int getOpponent() {
            return opponent;
        }

        public void setOpponent(int opponent) {
            this.opponent = opponent;
        }

        public int getResult() {
            return result;
        }

        public void setResult(int result) {
            this.result = result;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getBattle() {
            return battle;
        }

        public void setBattle(String battle) {
            this.battle = battle;
        }

        public boolean isNew() {
            return isNew;
        }

        public void setNew(boolean isNew) {
            this.isNew = isNew;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        /**
         * Entries are kept in server order with no sorting. Each element must carry opponent,
         * result, nickname, battle, new, type, time and user_id. The key "new" is read as a
         * boolean and "time" as a long, while the others are ints or UTF strings. An empty array
         * yields an empty list.
         */
        public static List<Report> fromSFSArray(ISFSArray array) {
            List<Report> list = new ArrayList<ArenaData.Report>();
            int size = array.size();
            for (int i = 0; i < size; i++) {
                ISFSObject obj = array.getSFSObject(i);
                Report report = new Report();
                //挑战的对手
                report.setOpponent(obj.getInt("opponent"));
                //挑战结果
                report.setResult(obj.getInt("result"));
                //攻击方名
                report.setName(obj.getUtfString("nickname"));
                //战报
                report.setBattle(obj.getUtfString("battle"));
                //是否是新的
                report.setNew(obj.getBool("new"));
                //战报类型
                report.setType(obj.getInt("type"));
                //时间
                report.setTime(obj.getLong("time"));
                //玩家ID
                report.setUserId(obj.getInt("user_id"));
                list.add(report);
            }
            return list;
        }
    }

    // 按排名从大到小排序
    private static class UserRankComparator implements Comparator<ArenaUser> {

        /**
         * Returns user2's rank minus user1's rank, so a positive result puts user1 after user2.
         * For user1 at rank 3 and user2 at rank 10, the result is 10 − 3 = 7, so the rank-10 user
         * comes first. Equal ranks return 0.
         */
        @Override
        public int compare(ArenaUser user1, ArenaUser user2) {
            return user2.getRank() - user1.getRank();
        }
    }
}
