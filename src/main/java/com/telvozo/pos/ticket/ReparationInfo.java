/*
 * Reparation type with an id, name, price and imei; the serializer fills id, name and price from
 * three columns, and toString returns the name, so anything that shows the object as text shows
 * its name.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.format.Formats;

public class ReparationInfo {

	private static final long serialVersionUID = 7587696873036L;

	protected int m_ID;

	protected String m_sName;

	protected Double price;

	private String imei;

	/**
	 * Stands for no reparation: id -1, no name, price 0.0.
	 */
	public ReparationInfo() {

		m_ID = -1;

		m_sName = null;
	
		price = 0.0;
	}

	/**
	 * Leaves imei null until setImei is called.
	 */
	public ReparationInfo(int m_ID, String m_sName, Double price) {
		this.m_ID = m_ID;
		this.m_sName = m_sName;
		this.price = price;
	}

	public final int getID() {
		return m_ID;
	}

	public final void setID(int id) {
		m_ID = id;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public final String getName() {
		return m_sName;
	}

	public final void setName(String sName) {
		m_sName = sName;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	/**
	 * Formats with the plain number format rather than the currency format.
	 */
	public String printPrice() {
		return Formats.DOUBLE.formatValue(price);
	}

	public static SerializerRead getSerializerRead() {

		// Reads columns one to three by position as id, name and price; imei stays null.
		return new SerializerRead() {
			@Override
			public Object readValues(DataRead dr) throws BasicException {
				ReparationInfo reparation = new ReparationInfo();
				reparation.m_ID = dr.getInt(1);
				reparation.m_sName = dr.getString(2);
				reparation.price = dr.getDouble(3);
				return reparation;

			}
		};
	}

	@Override
	public final String toString() {
		return m_sName;
	}
}
