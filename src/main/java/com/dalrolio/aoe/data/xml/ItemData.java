/*
 * Carries one config row as plain int fields plus the text field skill, each with a getter and a
 * setter and no logic between them. Nothing is checked or derived: any int, including zero or a
 * negative, is stored as given. Numbers never set read 0 and skill reads null, so a caller must
 * tell an unset value from a real zero itself.
 */
package com.dalrolio.aoe.data.xml;

/**
 * One level row of a building, soldier or tech config (base.xml / server config).
 */
public class ItemData {
	private int id;
	private int level;
	private int time;
	private int wood;
	private int stone;
	private int intiron;
	private int crop;
	private int money;
	private int person;
	private int capacity;
	private int rate;
	private int prestige;
	private int discount;
	private int heal;
	private int defense;
	private int cropCst;
	private int health;
	private int attack;
	/**
	 * The only non-numeric value here; it is stored as the given text, without parsing or
	 * splitting.
	 */
	private String skill;
	private int increase;

	public int getId() {
		return id;
	}

	/**
	 * Like every setter in this class, it stores the value unchecked and gives no signal for an
	 * out-of-range input.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getWood() {
		return wood;
	}

	public void setWood(int wood) {
		this.wood = wood;
	}

	public int getStone() {
		return stone;
	}

	public void setStone(int stone) {
		this.stone = stone;
	}

	public int getIntiron() {
		return intiron;
	}

	public void setIntiron(int intiron) {
		this.intiron = intiron;
	}

	public int getCrop() {
		return crop;
	}

	public void setCrop(int crop) {
		this.crop = crop;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public int getPerson() {
		return person;
	}

	public void setPerson(int person) {
		this.person = person;
	}

	public int getCapacity() {
		return capacity;
	}

	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}

	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

	public int getPrestige() {
		return prestige;
	}

	public void setPrestige(int prestige) {
		this.prestige = prestige;
	}

	public int getDiscount() {
		return discount;
	}

	public void setDiscount(int discount) {
		this.discount = discount;
	}

	public int getHeal() {
		return heal;
	}

	public void setHeal(int heal) {
		this.heal = heal;
	}

	public int getDefense() {
		return defense;
	}

	public void setDefense(int defense) {
		this.defense = defense;
	}

	public int getCropCst() {
		return cropCst;
	}

	public void setCropCst(int cropCst) {
		this.cropCst = cropCst;
	}

	public int getHealth() {
		return health;
	}

	public void setHealth(int health) {
		this.health = health;
	}

	public int getAttack() {
		return attack;
	}

	public void setAttack(int attack) {
		this.attack = attack;
	}

	public String getSkill() {
		return skill;
	}

	public void setSkill(String skill) {
		this.skill = skill;
	}

	public int getIncrease() {
		return increase;
	}

	public void setIncrease(int increase) {
		this.increase = increase;
	}
}
