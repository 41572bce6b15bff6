package com.dalrolio.aoe.data;

import java.io.Serializable;
import java.util.Map;

public class BossData implements Serializable
{

	private static final long	serialVersionUID	= -2446044489573412899L;
	private int					trooptype;
	private int					troopcount;
	private String				heroId;
	private int					country;
	private int					exp;
	private int					level;
	private int					dataId;
	private String				quality;

	private int					hp;
	private int					random;
	private int					status;
	private int abilityAttack;
	private int abilityDefense;
	private int abilityControl;
	private int died;
	private int remain;

	public static BossData setFightBossdata(Object[] objects)
	{
		BossData temp = new BossData();
		@SuppressWarnings("unchecked")
		Map<String, Object> map = (Map<String, Object>) objects[0];
		temp.setTrooptype(Integer.valueOf(map.get("trooptype").toString()));
		temp.setTroopcount(Integer.valueOf(map.get("troopcount").toString()));
		temp.setLevel(Integer.valueOf(map.get("level").toString()));
		temp.setHeroId(map.get("heroid").toString());
		if (map.containsKey("dataId")) temp.setDataId(Integer.valueOf(map.get("dataId").toString()));
		temp.setStatus(Integer.valueOf(map.get("status").toString()));
		temp.setCountry(Integer.valueOf(map.get("country").toString()));
		temp.setQuality(String.valueOf(temp.getHeroId().charAt(0)));
		temp.setExp(Integer.valueOf(map.get("exp").toString()));
		temp.setHp(Integer.valueOf(map.get("hp").toString()));
		return temp;
	}

	/**
	 * @return the quality
	 */
	public String getQuality()
	{
		return quality;
	}

	/**
	 * @param quality
	 *            the quality to set
	 */
	public void setQuality(String quality)
	{
		this.quality = quality;
	}

	/**
	 * @return the country
	 */
	public int getCountry()
	{
		return country;
	}

	/**
	 * @param country
	 *            the country to set
	 */
	public void setCountry(int country)
	{
		this.country = country;
	}

	/**
	 * @return the dataId
	 */
	public int getDataId()
	{
		return dataId;
	}

	/**
	 * @param dataId
	 *            the dataId to set
	 */
	public void setDataId(int dataId)
	{
		this.dataId = dataId;
	}

	/**
	 * @return the exp
	 */
	public int getExp()
	{
		return exp;
	}

	/**
	 * @param exp
	 *            the exp to set
	 */
	public void setExp(int exp)
	{
		this.exp = exp;
	}

	/**
	 * @return the hp
	 */
	public int getHp()
	{
		return hp;
	}

	/**
	 * @param hp
	 *            the hp to set
	 */
	public void setHp(int hp)
	{
		this.hp = hp;
	}

	/**
	 * @return the heroId
	 */
	public String getHeroId()
	{
		return heroId;
	}

	/**
	 * @param heroId
	 *            the heroId to set
	 */
	public void setHeroId(String heroId)
	{
		this.heroId = heroId;
	}

	/**
	 * @return the level
	 */
	public int getLevel()
	{
		return level;
	}

	/**
	 * @param level
	 *            the level to set
	 */
	public void setLevel(int level)
	{
		this.level = level;
	}

	/**
	 * @return the random
	 */
	public int getRandom()
	{
		return random;
	}

	/**
	 * @param random
	 *            the random to set
	 */
	public void setRandom(int random)
	{
		this.random = random;
	}

	/**
	 * @return the status
	 */
	public int getStatus()
	{
		return status;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(int status)
	{
		this.status = status;
	}

	/**
	 * @return the trooptype
	 */
	public int getTrooptype()
	{
		return trooptype;
	}

	/**
	 * @param trooptype
	 *            the trooptype to set
	 */
	public void setTrooptype(int trooptype)
	{
		this.trooptype = trooptype;
	}

	/**
	 * @return the troopcount
	 */
	public int getTroopcount()
	{
		return troopcount;
	}

	/**
	 * @param troopcount
	 *            the troopcount to set
	 */
	public void setTroopcount(int troopcount)
	{
		this.troopcount = troopcount;
	}

	public int getAbilityAttack()
	{
		return abilityAttack;
	}

	public void setAbilityAttack(int abilityAttack)
	{
		this.abilityAttack = abilityAttack;
	}

	public int getAbilityDefense()
	{
		return abilityDefense;
	}

	public void setAbilityDefense(int abilityDefense)
	{
		this.abilityDefense = abilityDefense;
	}

	public int getAbilityControl()
	{
		return abilityControl;
	}

	public void setAbilityControl(int abilityControl)
	{
		this.abilityControl = abilityControl;
	}

	public int getDied()
	{
		return died;
	}

	public void setDied(int died)
	{
		this.died = died;
	}

	public int getRemain()
	{
		return remain;
	}

	public void setRemain(int remain)
	{
		this.remain = remain;
	}
}
