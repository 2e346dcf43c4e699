package org.velreren.basecore.card.model.unit;

import java.io.Serializable;

public class Divider implements Serializable {       
    private static final long serialVersionUID = 1L;
    
    public static class DividerStyle implements Serializable{
        public int size;
        public boolean horizontal;
        public int color  = 0;
        public String resouce;
    }
	//是否有分割线
	public boolean has_divider = false;
    public int divider_type;
    public String divider_theme;
    public DividerStyle style; 
    /**
     * Typed Serializable so the owner is written along with the divider whenever it is non-null.
     */
    public Serializable owner;

    /**
     * The only constructor, so every divider is given its owner at creation; null is accepted.
     */
    public Divider(Serializable s) {
    	this.owner = s;
    }
}
