/*
 * Holds one cash-register period record: open and close timestamps, the register number, the ids
 * of the users who opened and closed it, and the ht, tax, ttc and cumul amounts. Instances come
 * from the field constructor, from setters after the empty constructor, or from the row reader
 * returned by getSerializerRead, which maps ten columns in a fixed order. getKey exposes the
 * integer id for code that works with keyed objects, and toString flattens the record into one
 * comma-separated line.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.IKeyed;
import com.telvozo.data.loader.SerializerRead;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CaisseZ implements IKeyed {
    private int id;   
    private Date dateOpen ;        
    private Date dateClose ;     
    private UserInfo user_open;  
    private UserInfo user_close;
    private int caisse;
    private String user_open_id;
    private String user_close_id;
    private double htAmount;
    private double taxAmount;
    private double ttcAmount;
    private double cumul;
	
    

	/**
	 * Takes the user ids as strings, not UserInfo objects, so user_open and user_close stay null
	 * unless their setters are called.
	 */
	public CaisseZ(int id, Date dateOpen, Date dateClose, int caisse, String user_open_id, String user_close_id,
			double htAmount, double taxAmount, double ttcAmount, double cumul) {
		super();
		this.id = id;
		this.dateOpen = dateOpen;
		this.dateClose = dateClose;
		this.caisse = caisse;
		this.user_open_id = user_open_id;
		this.user_close_id = user_close_id;
		this.htAmount = htAmount;
		this.taxAmount = taxAmount;
		this.ttcAmount = ttcAmount;
		this.cumul = cumul;
	}

	/**
	 * Leaves every field at its default (0, 0.0 or null) so it can be filled through the setters.
	 */
	public CaisseZ() {
		super();
		
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Date getDateOpen() {
		return dateOpen;
	}

	public void setDateOpen(Date dateOpen) {
		this.dateOpen = dateOpen;
	}

	public Date getDateClose() {
		return dateClose;
	}

	public void setDateClose(Date dateClose) {
		this.dateClose = dateClose;
	}

	public UserInfo getUser_open() {
		return user_open;
	}

	public void setUser_open(UserInfo user_open) {
		this.user_open = user_open;
	}

	public UserInfo getUser_close() {
		return user_close;
	}

	public void setUser_close(UserInfo user_close) {
		this.user_close = user_close;
	}

	public String getUser_open_id() {
		return user_open_id;
	}

	public void setUser_open_id(String user_open_id) {
		this.user_open_id = user_open_id;
	}

	public String getUser_close_id() {
		return user_close_id;
	}

	public void setUser_close_id(String user_close_id) {
		this.user_close_id = user_close_id;
	}

	public int getCaisse() {
		return caisse;
	}

	public void setCaisse(int caisse) {
		this.caisse = caisse;
	}

	public double getHtAmount() {
		return htAmount;
	}

	public void setHtAmount(double htAmount) {
		this.htAmount = htAmount;
	}

	public double getTaxAmount() {
		return taxAmount;
	}

	public void setTaxAmount(double taxAmount) {
		this.taxAmount = taxAmount;
	}

	public double getTtcAmount() {
		return ttcAmount;
	}

	public void setTtcAmount(double ttcAmount) {
		this.ttcAmount = ttcAmount;
	}

	public double getCumul() {
		return cumul;
	}

	public void setCumul(double cumul) {
		this.cumul = cumul;
	}

	/**
	 * The key is the integer id, boxed as an Integer; two records with the same id have equal
	 * keys.
	 */
	@Override
	public Object getKey() {		
		return id;
	}
	
	public static SerializerRead getSerializerRead() {
		return new SerializerRead() {
		
			@Override
			public Object readValues(DataRead dr) throws BasicException {
				// Column order is fixed: 1 id, 2 open timestamp, 3 close timestamp, 4 register
				// number, 5 and 6 opening and closing user ids, 7 to 10 ht, tax, ttc and cumul.
				// Any query feeding this reader must select its columns in that order. The
				// UserInfo fields are not filled here.
				return new CaisseZ(dr.getInt(1),dr.getTimestamp(2),dr.getTimestamp(3),
						dr.getInt(4),dr.getString(5),
						dr.getString(6),dr.getDouble(7),
						dr.getDouble(8),dr.getDouble(9),
						dr.getDouble(10));
			}
		};
		
	}
	public String toString() {
		// The int constructor only sets the builder's initial capacity, so the builder starts
		// empty and the id first appears from the append below.
		StringBuilder  builder= new StringBuilder(this.id);
		builder.append(",");
		builder.append(this.id);
		builder.append(",");
		
		// Each call builds a new formatter in the default time zone. dateOpen and dateClose must
		// both be non-null here, because formatting a null Date throws.
		builder.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(this.dateOpen));
		builder.append(",");
		builder.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(this.dateClose));
		builder.append(",");
		
		builder.append(this.caisse);
		builder.append(",");
		// Appends the UserInfo objects rather than the ids, so a record loaded by the row reader
		// prints "null" in these two positions unless the setters were used.
		builder.append(this.user_open);
		builder.append(",");
		builder.append(this.user_close);
		builder.append(",");
		builder.append(this.htAmount);
		builder.append(",");
		
		builder.append(this.taxAmount);
		builder.append(",");
		builder.append(this.ttcAmount);
		builder.append(",");
		builder.append(this.cumul);
		
		return builder.toString();
		
	}
      
    
}
