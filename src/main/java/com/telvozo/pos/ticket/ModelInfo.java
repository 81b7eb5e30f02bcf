/*
 * Holds a named model entry with its own id and the marqueid it belongs to, loaded from three
 * columns by the row reader in getSerializerRead. toString shows the id and then the name, so id 3
 * with name "X" yields "3 - X".
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

public class ModelInfo {

    private static final long serialVersionUID = 7587696873036L;
    protected int m_ID;
    protected String m_sName;
    protected int marqueid;

    /**
     * Creates a new instance of ModelInfo
     */
    public ModelInfo() {
        // -1 marks ids that have not been assigned yet. A null name prints as "null" in toString,
        // giving "-1 - null" for a fresh instance.
        m_ID = -1;
        m_sName = null;
        marqueid = -1;
    }


    /**
     *
     * @param id_
     * @param name
     * @param marque
     */
    public ModelInfo(int id_, String name, int marque) {
        m_ID = id_;
        m_sName = name;
        marqueid = marque;

    }

    /**
     * The accessors are final, so subclasses can reach the protected fields but cannot change how
     * they are exposed.
     */
    public final int getID() {
        return m_ID;
    }

    public final void setID(int id) {
        m_ID = id;
    }

    public final String getName() {
        return m_sName;
    }

    public final void setName(String sName) {
        m_sName = sName;
    }

    public final int getMarqueID() {
        return marqueid;
    }

    public final void setMarqueID(int sMarqueID) {
        marqueid = sMarqueID;
    }

    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {

            @Override
            public Object readValues(DataRead dr) throws BasicException {
                ModelInfo modele = new ModelInfo();
                // Sets the protected fields directly. The columns are 1 id, 2 name and 3 marqueid.
                modele.m_ID = dr.getInt(1);
                modele.m_sName = dr.getString(2);
                modele.marqueid = dr.getInt(3);

                return modele;
            }
        };
    }

    @Override
    public final String toString() {
        return m_ID + " - " + m_sName;
    }
}
