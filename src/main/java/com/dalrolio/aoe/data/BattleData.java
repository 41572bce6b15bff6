/*
 * Turns a battle report JSON string into a serializable object tree. The top-level array holds
 * three parts: element 0 is the opening state (a side flag, plus the name, alliance and troops of
 * each side), element 1 is the list of actions, and element 2 is the final result. parseJson calls
 * the three nested parsers in that order. Each nested parser catches its own JSONException and
 * returns whatever it has filled so far. Troop lists arrive as flat int arrays, split into records
 * of two values at the start or four in the result.
 */
package com.dalrolio.aoe.data;

import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class BattleData implements Serializable
{

	private static final long	serialVersionUID	= -6325301679186006291L;

	/**
	 * End state read from element 2; it stays null if parsing stopped earlier.
	 */
	private BattleResult		battleResult;

	/**
	 * Actions in the order they appear in element 1.
	 */
	private List<BattleStep>	step;

	private BattleBasicData			beginData;

	public boolean isWin()
	{
		// Throws NullPointerException when battleResult was never set, for example when the input
		// was not a valid JSON array.
		return battleResult.isWin();
	}


	public boolean isAttacker()
	{
		return beginData.isAttack();
	}

	public BattleBasicData getBeginData()
	{
		return beginData;
	}

	public void setBeginData(BattleBasicData mBeginData)
	{
		this.beginData = mBeginData;
	}

	public BattleResult getBattleResult()
	{
		return battleResult;
	}

	public void setBattleResult(BattleResult battleResult)
	{
		this.battleResult = battleResult;
	}

	public List<BattleStep> getStep()
	{
		return step;
	}

	public void setStep(List<BattleStep> step)
	{
		this.step = step;
	}

	/**
	 * 
	 * @param data
	 *            json string
	 * 
	 *            return parsed object or null
	 * */
	public static BattleData parseJson(String data)
	{
		BattleData ret = null;
		// Only null or empty input yields null; any other input returns an object, possibly with
		// null parts.
		if (TextUtils.isEmpty(data))
			return null;

		long time = System.currentTimeMillis();

		ret = new BattleData();

		try
		{
			// A failure at any element skips the later ones: if element 1 is missing, beginData is
			// set but step and battleResult stay null.
			JSONArray dataArray = new JSONArray(data);

			BattleBasicData mBeginData = BattleBasicData
					.fromJsonArray (dataArray.getJSONArray(0));
			ret.setBeginData(mBeginData);

			List<BattleStep> step = BattleStep.fromJsonArray(dataArray.getJSONArray(1));
			ret.setStep(step);

			// Calls fromJsonArray_2 because it returns BattleResult, while
			// BattleResult.fromJsonArray is declared to return BattleBasicData.
			BattleResult mBattleResult = BattleResult.fromJsonArray_2(dataArray.getJSONArray(2));
			ret.setBattleResult(mBattleResult);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		// Logged even when parsing failed part way.
		Log.d ("BattleData", "parse data cost time : "
				+ (System.currentTimeMillis() - time) + "ms");
		return ret;
	}

	public static class BattleBasicData implements Serializable
	{

		private String				attackName;

		private String				defenseName;

		private String				attackAllianceName;

		private String				defenseAllianceName;

		private boolean				isAttack;

		private List<Troops>		attackTroops;

		private List<Troops>		defenseTroops;

		public boolean isAttack()
		{
			return isAttack;
		}

		public void setAttack(boolean isAttack)
		{
			this.isAttack = isAttack;
		}

		public String getAttackAllianceName()
		{
			return attackAllianceName;
		}

		public void setAttackAllianceName(String attackAllianceName)
		{
			this.attackAllianceName = attackAllianceName;
		}

		public String getDefenseAllianceName()
		{
			return defenseAllianceName;
		}

		public void setDefenseAllianceName(String defenseAllianceName)
		{
			this.defenseAllianceName = defenseAllianceName;
		}

		public List<Troops> getAttackTroops()
		{
			return attackTroops;
		}
		public int getAttackTroopsCount()
		{
			int ret = 0;
			// Sums count over every troop record; records (1,15) and (2,30) give 45. Throws
			// NullPointerException if the list was never set.
			for( Troops t : attackTroops )
			{	
				ret += t.count;
			}
			return ret;
		}

		public void setAttackTroops(List<Troops> attackTroops)
		{
			this.attackTroops = attackTroops;
		}

		public List<Troops> getDefenseTroops()
		{
			return defenseTroops;
		}

		public int getDefenseTroopsCount()
		{
			int ret = 0;
			for( Troops t : defenseTroops )
			{
				ret += t.count;
			}
			return ret;
		}
		
		public void setDefenseTroops(List<Troops> defenseTroops)
		{
			this.defenseTroops = defenseTroops;
		}

		public String getAttackName()
		{
			return attackName;
		}

		public void setAttackName(String attackName)
		{
			this.attackName = attackName;
		}

		public String getDefenseName()
		{
			return defenseName;
		}

		public void setDefenseName(String defenseName)
		{
			this.defenseName = defenseName;
		}

		public int size()
		{
			// Length of the longer troop list; with 3 attacker records and 2 defender records it
			// returns 3.
			return Math.max(attackTroops.size(), defenseTroops.size());
		}
		
		public static BattleBasicData fromJsonArray(JSONArray data)
		{
			BattleBasicData ret = new BattleBasicData();
			try
			{
				// A flag of 0 means isAttack is true, and any other value means false; the
				// expected shape is [flag, [name, alliance, [type,count,...]], [...]].
				ret.setAttack(data.getInt(0) != 0 ? false : true);
				JSONArray attacker = data.getJSONArray(1);
				JSONArray defense = data.getJSONArray(2);

				ret.setAttackName(attacker.getString(0));
				ret.setAttackAllianceName(attacker.getString(1));
				ret.setAttackTroops(Troops.makeStandTroopList(attacker
						.getJSONArray(2)));

				ret.setDefenseName(defense.getString(0));
				ret.setDefenseAllianceName(defense.getString(1));
				ret.setDefenseTroops(Troops.makeStandTroopList(defense
						.getJSONArray(2)));
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			return ret;
		}
	}
	
	/**
	 * Reuses the name and troop fields, but fromJsonArray_2 never sets the alliance names, so they
	 * stay null. Its static fromJsonArray hides the parent method and parses the four-value result
	 * layout instead.
	 */
	public static class BattleResult extends BattleBasicData
	{

		private boolean					isWin;

		public static BattleBasicData fromJsonArray(JSONArray data)
		{
			return fromJsonArray_2(data);
		}

		public boolean isWin()
		{
			return isWin;
		}

		public void setWin(boolean isWin)
		{
			this.isWin = isWin;
		}

		/**
		 * 
		 * <state: 1,xxx,xxx, [0,0,15,30],[0,0,489,978]
		 * */
		public static BattleResult fromJsonArray_2(JSONArray data)
		{
			BattleResult ret = new BattleResult();
			try
			{
				// As with the start flag, 0 means a win.
				ret.setWin(data.getInt(0) != 0 ? false : true);

				// Names sit directly at positions 1 and 2 here, not nested per side as in the
				// opening state.
				ret.setAttackName(data.getString(1));

				ret.setDefenseName(data.getString(2));

				JSONArray attacker = data.getJSONArray(3);
				// Four values per record: [0,0,15,30] gives type 0, count 0, dead 15, recovery 30.
				ret.setAttackTroops(Troops.makeActiveTroopList(attacker));

				JSONArray defense = data.getJSONArray(4);
				ret.setDefenseTroops(Troops.makeActiveTroopList(defense));
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			return ret;
		}
	}

	public static class BattleStep implements Serializable
	{

		/**
		 * Filled only by fromJsonArray; the index fields are always stored per side, whichever
		 * side acted.
		 */
		public boolean				isAttackerAction;

		public int					attackerIndex;

		public int					defenseIndex;

		public int					hurtType;

		public int					hurtHp;

		public int					hurtTotalTroopsCount;

		public int					hurtCurrentTroopsCount;

		// [side, index, index, type, hurt, total, current]
		public static List<BattleStep> fromJsonArray(JSONArray data)
		{
			List<BattleStep> ret = new ArrayList<BattleStep>();
			try
			{
				int size = data.length();
				for (int i = 0; i < size; i++)
				{
					JSONArray stepData = data.getJSONArray(i);
					BattleStep e = new BattleStep();
					// Position 1 holds the acting side's index. For [1,3,5,...] the defender acts,
					// so defenseIndex is 3 and attackerIndex is 5.
					if (stepData.getInt(0) == 0)
					{
						e.isAttackerAction = true;
						e.attackerIndex = stepData.getInt(1);
						e.defenseIndex = stepData.getInt(2);
					}
					else
					{
						e.isAttackerAction = false;
						e.attackerIndex = stepData.getInt(2);
						e.defenseIndex = stepData.getInt(1);
					}

					// Positions 3 to 6 mean the same thing for either side.
					e.hurtType = stepData.getInt(3);
					e.hurtHp = stepData.getInt(4);
					e.hurtTotalTroopsCount = stepData.getInt(5);
					e.hurtCurrentTroopsCount = stepData.getInt(6);
					ret.add(e);
				}
			}
			catch (JSONException e)
			{
				// A bad entry at index i keeps entries 0 to i-1 and drops the rest.
				e.printStackTrace();
			}
			return ret;
		}

		@Override
		public String toString()
		{
			final StringBuffer buffer = new StringBuffer();
			buffer.append("BattleData : [ " + isAttackerAction + ","
					+ attackerIndex + "," + defenseIndex + "," + hurtType + ","
					+ hurtHp + "," + hurtTotalTroopsCount + ","
					+ hurtCurrentTroopsCount + "]");
			return buffer.toString();
		}
	}

	public static class Troops implements Serializable
	{

		/**
		 * type and count are set by both list builders; dead and recovery only by
		 * makeActiveTroopList, and stay 0 otherwise.
		 */
		public int	type;

		public int	count;

		public int	dead;

		public int	recovery;

		// [type|(totalcount,death,recovery)]
		public static List<Troops> makeActiveTroopList(JSONArray data)
		{
			List<Troops> ret = new ArrayList<Troops>();
			try
			{
				int size = data.length();
				int colume = 4;
				// Integer division drops a partial record at the end: length 10 gives 2 records
				// and ignores the last 2 values.
				int n = size / colume;
				for (int i = 0; i < n; ++i)
				{
					Troops e = new Troops();
					e.type = data.getInt(i * colume);
					e.count = data.getInt((i * colume) + 1);
					e.dead = data.getInt((i * colume) + 2);
					e.recovery = data.getInt((i * colume) + 3);
					ret.add(e);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			return ret;
		}

		public static List<Troops> makeStandTroopList(JSONArray data)
		{
			List<Troops> ret = new ArrayList<Troops>();
			try
			{
				int size = data.length();
				int colume = 2;
				// [1,100,3,50] gives (type 1, count 100) and (type 3, count 50).
				int n = size / colume;
				for (int i = 0; i < n; ++i)
				{
					Troops e = new Troops();
					e.type = data.getInt(i * colume);
					e.count = data.getInt((i * colume) + 1);
					ret.add(e);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			return ret;
		}

		@Override
		public String toString()
		{
			final StringBuffer buffer = new StringBuffer();
			buffer.append("troops : [type:" + type + ",count:" + count
					+ ",dead:" + dead + ",recovery:" + recovery + "]");
			return buffer.toString();
		}
	}

}
