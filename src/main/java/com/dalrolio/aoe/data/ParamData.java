package com.dalrolio.aoe.data;

/**
 * Holder of game parameters (AppData.paramInfo); no parameter is read yet.
 */
public class ParamData {
}
