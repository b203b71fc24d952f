package com.meltaro.jobhunting.annotation.info;

/**
 * 表字段描述的基类
 */
public class TableField {

}
