/*
 * Carries a grand total for a period: cumul and cumulPerpetual figures, three tva amounts, a
 * signature string, a period type and a timestamp, all under a string id. It is built by the full
 * constructor, by setters after the empty constructor, or by the row reader from
 * getSerializerRead, which maps nine columns in a fixed order. toString gives a comma-separated
 * line holding only the id and the numeric fields.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

import java.util.Date;

public class GrandTotalPeriode {

	private String id;

	private double cumul;

	private double cumulPerpetual;

	private double tva5;

	private double tva10;

	private double tva20;
	
	private String signature;
	  
	private String  typePeriode;
	
	private Date timestampGDH;
	
          
	public String getTypePeriode() {
		return typePeriode;
	}

	public void setTypePeriode(String typePeriode) {
		this.typePeriode = typePeriode;
	}

	public Date getTimestampGDH() {
		return timestampGDH;
	}

	public void setTimestampGDH(Date timestampGDH) {
		this.timestampGDH = timestampGDH;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	
	

	

	/**
	 * The argument order mirrors the reader's column order, which lets the row reader pass values
	 * straight through. Adding a field means changing both together.
	 */
	public GrandTotalPeriode(String id, double cumul, double cumulPerpetual, double tva5, double tva10, double tva20,
			 String signature,  String typePeriode, Date timestampGDH) {
		super();
		this.id = id;
		this.cumul = cumul;
		this.cumulPerpetual = cumulPerpetual;
		this.tva5 = tva5;
		this.tva10 = tva10;
		this.tva20 = tva20;
		this.signature = signature;
		this.typePeriode = typePeriode;
		this.timestampGDH = timestampGDH;
	}

	public GrandTotalPeriode() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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
		// StringBuilder(String) starts the text with id, so id must be non-null; id is not
		// appended again afterwards. Signature, typePeriode and timestampGDH are left out. For id
		// "P1", cumul 10.0, cumulPerpetual 50.0 and tva amounts 1.0, 2.0 and 3.0, the result is
		// "P1,10.0,50.0,1.0,2.0,3.0".
		StringBuilder  builder= new StringBuilder(this.id);
		builder.append(",");
		builder.append(this.cumul);
		builder.append(",");
		
		builder.append(this.cumulPerpetual);
		builder.append(",");
		builder.append(this.tva5);
		builder.append(",");
		
		builder.append(this.tva10);
		builder.append(",");
		builder.append(this.tva20);
		return builder.toString();
		
	}
    public static SerializerRead getSerializerRead() {
		
		return new SerializerRead() {
			
			@Override
			public Object readValues(DataRead dr) throws BasicException {
				
				// Columns are 1 id, 2 cumul, 3 cumulPerpetual, 4 to 6 tva5, tva10 and tva20, 7
				// signature, 8 typePeriode and 9 timestampGDH. The select feeding this reader must
				// keep that order.
				return new GrandTotalPeriode(dr.getString(1),dr.getDouble(2),
						                     dr.getDouble(3),dr.getDouble(4),
                                             dr.getDouble(5),dr.getDouble(6),
					                         dr.getString(7),dr.getString(8),									
					                         dr.getTimestamp(9));
			}
		};
	}
}
