package com.dalrolio.aoe.common.pay;

/**
 * 游戏内支付 (GameFactory.createGamePayClass)
 */
public interface IGamePay {
}
