/*
 * Holds the grand-total record tied to one ticket: a document number, a timestamp, cumul and
 * cumulPerpetual figures, a ticket string, three tva amounts and a signature, all under a string
 * id. The row reader from getSerializerRead fills all ten fields from columns in constructor
 * order. toString joins every field with commas and formats the timestamp as yyyy-MM-dd HH:mm:ss.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GrandTotalTicket {
	
	private String id;
	
	private String num_doc;
	
	private Date timestampGDH;
	
	private double cumul;
	
	private double cumulPerpetual;
	
	private String ticket;
	
	private double tva5;

	private double tva10;
	
	private double tva20;
	
	private String signature;
	


	public String getNum_doc() {
		return num_doc;
	}

	public void setNum_doc(String num_doc) {
		
		this.num_doc = num_doc;
	}

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	
	

	/**
	 * The parameter order matches the reader's columns 1 to 10, so adding a field means changing
	 * both together.
	 */
	public GrandTotalTicket(String id, String num_doc, Date timestampGDH, double cumul, double cumulPerpetual,
			String ticket, double tva5, double tva10, double tva20, String signature) {
		super();
		this.id = id;
		this.num_doc = num_doc;
		this.timestampGDH = timestampGDH;
		this.cumul = cumul;
		this.cumulPerpetual = cumulPerpetual;
		this.ticket = ticket;
		this.tva5 = tva5;
		this.tva10 = tva10;
		this.tva20 = tva20;
		this.signature = signature;
	}

	public GrandTotalTicket() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Date getTimestampGDH() {
		return timestampGDH;
	}

	public void setTimestampGDH(Date timestampGDH) {
		this.timestampGDH = timestampGDH;
	}

	public double getCumul() {
		return cumul;
	}

	public void setCumul(double cumul) {
		this.cumul = cumul;
	}

	public double getCumulPerpetual() {
		return cumulPerpetual;
	}

	public void setCumulPerpetual(double cumulPerpetual) {
		this.cumulPerpetual = cumulPerpetual;
	}

	public double getTva5() {
		return tva5;
	}

	public void setTva5(double tva5) {
		this.tva5 = tva5;
	}

	public double getTva10() {
		return tva10;
	}

	public void setTva10(double tva10) {
		this.tva10 = tva10;
	}

	public double getTva20() {
		return tva20;
	}

	public void setTva20(double tva20) {
		this.tva20 = tva20;
	}
	public String toString() {
		// The String constructor starts the text with id, which must therefore be non-null. The
		// timestamp below must also be set, because formatting a null Date throws.
		StringBuilder  builder= new StringBuilder(this.id);
		builder.append(",");
		builder.append(this.num_doc);
		builder.append(",");
		
		// A new SimpleDateFormat is built on each call and uses the default time zone. It yields
		// nineteen characters: year-month-day, a space, then hours:minutes:seconds on a 24-hour
		// clock.
		builder.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(this.timestampGDH));
		builder.append(",");
		builder.append(this.cumul);
		builder.append(",");
		
		builder.append(this.cumulPerpetual);
		builder.append(",");
		builder.append(this.ticket);
		builder.append(",");
		builder.append(this.tva5);
		builder.append(",");
		builder.append(this.tva10);
		builder.append(",");
		builder.append(this.tva20);
		builder.append(",");
		builder.append(this.signature);
		
		return builder.toString();
		
	}

	public static SerializerRead getSerializerRead() {
		
		return new SerializerRead() {
			
			@Override
			public Object readValues(DataRead dr) throws BasicException {
				
				// Columns are 1 id, 2 num_doc, 3 timestampGDH, 4 cumul, 5 cumulPerpetual, 6
				// ticket, 7 to 9 tva5, tva10 and tva20, and 10 signature.
				return new GrandTotalTicket(dr.getString(1),dr.getString(2),
						                    dr.getTimestamp(3),dr.getDouble(4),
                                            dr.getDouble(5),dr.getString(6),
					                        dr.getDouble(7),dr.getDouble(8),									
					                        dr.getDouble(9),dr.getString(10));
			}
		};
	}
}
