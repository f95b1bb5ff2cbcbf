/*
 * Maps a period name (year, month or day) to a Java date format and a SQL date pattern of matching
 * granularity, so dates formatted on either side produce the same strings.
 */
package com.ai.bss.example.room.enu;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.apache.commons.lang3.StringUtils;

/** 时间类型枚举 */
public enum DateTypeEnum {

	/**
	 * Each period is split one level finer than its name: a year into months, a month into days, a
	 * day into hours.
	 */
	YEAR("year", new SimpleDateFormat("yyyy-MM"), "%Y-%m"), MONTH("month", new SimpleDateFormat("yyyy-MM-dd"), "%Y-%m-%d"), DAY("day", new SimpleDateFormat("yyyy-MM-dd HH"), "%Y-%m-%d %H");

	private String name;
	private DateFormat format;
	private String sqlFormat;

	DateTypeEnum(String name, DateFormat format, String sqlFormat) {
		this.name = name;
		this.format = format;
		this.sqlFormat = sqlFormat;
	}

	public String getName() {
		return name;
	}

	public DateFormat getFormat() {
		return format;
	}

	public String getSqlFormat() {
		return sqlFormat;
	}

	/**
	 * Uses StringUtils.equals, so a null or unknown name such as "week" returns DAY rather than
	 * null.
	 */
	public static DateTypeEnum getDateTypeByName(String name) {
		for (DateTypeEnum value : DateTypeEnum.values()) {
			if (StringUtils.equals(value.getName(), name)) {
				return value;
			}
		}
		return DateTypeEnum.DAY;
	}
}
