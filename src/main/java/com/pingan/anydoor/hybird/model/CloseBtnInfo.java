/*
 * Fields are text and null until set; position "50" means mid-screen.
 */
package com.pingan.anydoor.hybird.model;

/**
 * H5设置的关闭按钮属性: 是否随滚动移动(Y/N), 方向(right/left/center), 位置(屏宽的百分比0-100)
 */
public class CloseBtnInfo {
    public String canMove;
    public String direction;
    public String position;
}
