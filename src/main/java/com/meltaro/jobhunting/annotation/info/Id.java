package com.meltaro.jobhunting.annotation.info;

/**
 * ID标识的领域对象
 * 
 */
public class Id extends TableField {

}
