/*
 * Holds an entry with an integer id, a name, a path, a type and a list of ModelInfo entries. The
 * row reader from getSerializerRead builds it from four columns through the four-argument
 * constructor. getKey exposes the id, and toString returns only the name, so any string conversion
 * of an instance shows just that.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.IKeyed;
import com.telvozo.data.loader.SerializerRead;

import java.util.ArrayList;
import java.util.List;

public class MarqueInfo implements IKeyed {
    
    private static final long serialVersionUID = 8612449444103L;
    
    private int m_sID;
 
    private String m_sName;
    private String path;
    private String type;
    private List<ModelInfo> models;
    
    /** Creates a new instance of MarqueInfo
     * @param id_
     * @param name
     * @param path
     * @param type */
    public MarqueInfo(int id_, String name, String path,String type) {
        // This constructor leaves models null; only the three-argument one creates an empty list.
        // Instances loaded by the row reader therefore return null from getModels until setModels
        // is called.
        m_sID = id_;
      
        m_sName = name;
        this.path = path;
      
        this.type = type;
    }
    public MarqueInfo(int id_, String name,String type) {
        m_sID = id_;
      
        m_sName = name;
      
        this.type = type;
        this.models=new ArrayList<>();
    }
    public MarqueInfo() {
        super();
      
    }

    @Override
    public Object getKey() {
        return m_sID;
    }
    
    /**
     * setID/getID and setM_sID/getM_sID read and write the same field, as do getName/setName and
     * getM_sName/setM_sName.
     */
    public void setID(int sID) {
        m_sID = sID;
    }

    public int getID() {
        return m_sID;
    }
    
    public String getName() {
        return m_sName;
    }

    public void setName(String sName) {
        m_sName = sName;
    }
    public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
    
    
    
    public String getType() {
        return type;
    }
    
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return m_sName;
    }
	public int getM_sID() {
		return m_sID;
	}
	public void setM_sID(int m_sID) {
		this.m_sID = m_sID;
	}
	public String getM_sName() {
		return m_sName;
	}
	public void setM_sName(String m_sName) {
		this.m_sName = m_sName;
	}
	/**
	 * Returns the stored list itself, so any change the caller makes is seen by this object.
	 */
	public List<ModelInfo> getModels() {
		return models;
	}
	public void setModels(List<ModelInfo> models) {
		this.models = models;
	}
    public static SerializerRead getSerializerRead() {
		
		return new SerializerRead() {
			
			@Override
			public Object readValues(DataRead dr) throws BasicException {
				
				// Columns are 1 id, 2 name, 3 path and 4 type; the three-argument constructor is
				// not used here.
				return new MarqueInfo(dr.getInt(1),dr.getString(2),dr.getString(3),dr.getString(4));
			}
		};
	}
    
}
