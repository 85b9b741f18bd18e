package com.melnelor.dasc.config.api;

/**
 * 配置服务：按配置项的全称取值
 */
public interface ConfigSvc {

	/**
	 * The value set for the key, else its definition's default, else null.
	 */
	String getStringValueByFullMark(String fullMark);

	Integer getIntegerValueByFullMark(String fullMark);
}
