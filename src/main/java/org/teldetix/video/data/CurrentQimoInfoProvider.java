/*
 * Process-wide singleton reporting the ctype of the current video held by DlanPlayDataCenter; it
 * returns an empty string until setHashCode has fetched the data center.
 */
package org.teldetix.video.data;

public class CurrentQimoInfoProvider {

    private int hashcode;

    private DlanPlayDataCenter mdataCenter;
    
    private static volatile CurrentQimoInfoProvider INSTANCE = null;

    private CurrentQimoInfoProvider() {};

    /**
     * Double-checked locking; because INSTANCE is volatile, other threads see a fully constructed
     * instance.
     */
    public static CurrentQimoInfoProvider getInstance() {
        if(INSTANCE == null){
            synchronized(CurrentQimoInfoProvider.class){
                if(INSTANCE ==null){
                    INSTANCE = new CurrentQimoInfoProvider();
                }
            }
        }
        return INSTANCE;
    }
    
    public String getCurrentCtype(){
        if (mdataCenter != null && mdataCenter.getCurrentDlanVideo() != null) {
            return mdataCenter.getCurrentDlanVideo().getCtype();
        }
        return "";
    }
    
    public void setHashCode(int hashcode){
        this.hashcode = hashcode;
        mdataCenter = DlanPlayDataCenter.getInstance();
    }
    
   
}
