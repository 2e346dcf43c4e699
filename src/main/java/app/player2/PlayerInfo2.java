/*
 * Lazily creates one shared instance with double-checked locking; the volatile field ensures other
 * threads see it fully built. getCtype2 reads the ctype from DlanPlayDataCenter's getQimo(). It
 * returns "" until setType has captured that data center, or while getQimo() returns null.
 */
package app.player2;

public class PlayerInfo2 {

    private volatile static PlayerInfo2 instance;

    private DlanPlayDataCenter player;

    private int type;

    private PlayerInfo2(){

    }

    public static PlayerInfo2 getInstance() {
        if (instance == null) {
            synchronized (PlayerInfo2.class) {
                if (instance == null) {
                    instance = new PlayerInfo2();
                }
            }
        }
        return instance;
    }


    public String getCtype2(){
        if(player!=null){
            if(player.getQimo()!=null){
                return player.getQimo().getCtype();
            }
        }

        return "";
    }

    public void setType(int type) {
        this.type = type;
        player = DlanPlayDataCenter.getInstance();
    }
}
