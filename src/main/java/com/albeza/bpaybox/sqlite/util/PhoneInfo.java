/*
 * ORMLite row for the phone_info table: a generated integer id plus the phone number and its
 * location text.
 */
package com.albeza.bpaybox.sqlite.util;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** 充值过的手机号及归属地 */
@DatabaseTable(tableName = "phone_info")
public class PhoneInfo {
	/**
	 * The id is null on new objects; the database assigns it when the row is created.
	 */
	@DatabaseField(generatedId = true)
	private Integer id;
	@DatabaseField(columnName = "teleno")
	private String teleno;
	@DatabaseField(columnName = "address")
	private String address;

	/**
	 * ORMLite builds rows read from the table through this no-argument constructor.
	 */
	public PhoneInfo() {
	}

	public void setTeleno(String teleno) {
		this.teleno = teleno;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
