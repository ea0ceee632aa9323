package cn.qqtheme.framework.entity;

/**
 * Stand-in for AndroidPicker 1.5.x (cn.qqtheme.framework): a county (district) of a city.
 */
public class County extends Area {
}
