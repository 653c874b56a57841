package com.dalrivex.db;

/**
 * A representation of an upload channel
 * as it comes from the 'channels' DB table
 * 
 */

public final class Channel {
    
    /**
     * id and name are set only by the constructor and never change afterwards.
     */
    private int id;
    private String name;
    private boolean selectedForUpload;
    
    /**
     * Constructor  
     */
    public Channel (ChannelTableModel ctm, int id, String name, boolean selectedForUpload) {
        super();
        this.id = id;
        this.name = name;
        this.selectedForUpload = selectedForUpload;
    }
    
    /**
     * Returns channel data in string form
     * 
     * @return channel data in string form
     */
    public final String toString(){

    	return "id=" + id + ", name=" + name + ", selectedForUpload=" + selectedForUpload;
    }
    
    public final boolean isSelectedForUpload() {
        return selectedForUpload;
    }
    
    /**
     * Selection is the only state that can change after construction.
     */
    public final void setSelectedForUpload(boolean selectedForUpload) {
        this.selectedForUpload = selectedForUpload;
    }
    
    public final String getName() {
        return name;
    }
    
    public final int getId() {
        return id;
    }
}
